/*
 * One app entry: name, image, introduction and its URL, app URL, average score and id.
 */
package com.torvomex.citybrain.function.more

data class Appinfolist(
    val app_img: String,
    val app_introduction: String,
    val app_introduction_url: String,
    val app_name: String,
    val app_url: String,
    val avg_score: Double,
    val id: Int
)
