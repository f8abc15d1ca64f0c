/*
 * Holds one article's metadata, counters and display flags as a plain immutable value; pubTime
 * stays a string.
 */
package com.torvomex.citybrain.main.home.model

data class NewsBean(
    val articleId: Int,
    val articleUrl: String,
    val columnId: Int,
    val commentNum: Int,
    val cover: String,
    val digest: String,
    val praiseNum: Int,
    val readNum: Int,
    val shareNum: Int,
    val source: String,
    val styleFlag: Int,
    val subjectId: Int,
    val title: String,
    val typeFlag: Int,
    val pubTime :String

)
