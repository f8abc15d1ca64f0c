/*
 * Holds one message's fields. Only content is typed as String; every other field is Any, so
 * callers must check or cast it before use.
 */
package com.torvomex.citybrain.function.message.bean

data class MessageDetailBean(
    val back_msg: Any,
    val back_state: Any,
    val content: String,
    val createtime: Any,
    val describe: Any,
    val id: Any,
    val imgurl: Any,
    val sendtime: Any,
    val sendtype_id: Any,
    val server_flag: Any,
    val state: Any,
    val title: Any,
    val turntype_id: Any
)
