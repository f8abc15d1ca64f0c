package com.torvomex.citybrain.function.index.fragments.index

/**
 * One price index row; updatetime is the statistics period shown in the title.
 */
data class IndexItem(
    val name: String,
    val price: String,
    val des: String,
    val img_url: String,
    val updatetime: String
)
