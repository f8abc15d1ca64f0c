/*
 * Holds one message-list entry with String and Int fields. MessageCenterAdapter reads its title,
 * describe and createtime to fill each row.
 */
package com.torvomex.citybrain.function.message.bean

data class MessageListBean(
    val back_msg: String,
    val back_state: Int,
    val content: String,
    val createtime: String,
    val describe: String,
    val id: Int,
    val imgurl: String,
    val sendtime: String,
    val sendtype_id: Int,
    val server_flag: Int,
    val state: Int,
    val title: String,
    val turntype_id: Int
)
