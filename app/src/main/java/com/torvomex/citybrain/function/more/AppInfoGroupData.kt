/*
 * Response envelope holding a status code, message, success flag and a list of app groups.
 */
package com.torvomex.citybrain.function.more

data class AppInfoGroupData(
    val code: String,
    val `data`: List<Data>,
    val message: String,
    val success: Boolean
)
