package com.torvomex.citybrain.main.home.model

/**
 * 新闻类别
 */
data class NewsTypeBean(
    val columnId: String,
    val columnName: String
)
