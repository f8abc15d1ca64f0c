package com.torvomex.citybrain.function.index.fragments.vegetables

/**
 * One vegetable category; isSelect marks the category shown.
 */
data class VegetableTypeBeanItem(
    val name: String,
    var isSelect: Boolean = false
)
