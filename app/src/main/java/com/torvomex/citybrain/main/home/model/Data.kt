/*
 * Carries one page-size value, which is four when none is given.
 */
package com.torvomex.citybrain.main.home.model

data class Data(
    val pagesize: Int = 4
)
