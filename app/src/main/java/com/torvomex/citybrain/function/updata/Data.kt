/*
 * Immutable value class of nine fields, carried as the data property of UpdateModel.
 */
package com.torvomex.citybrain.function.updata

data class Data(
    val ceatetime: String,
    val code: Int,
    val content: String,
    val create_user: String,
    val des: String,
    val devicetype: Int,
    val forcestatus: Int,
    val url: String,
    val version: String
)
