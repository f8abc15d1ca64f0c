/*
 * Name and price pair, with the price kept as a String rather than a number.
 */
package com.torvomex.citybrain.main.home.model

data class VegetablesPrice(
    val name: String,
    val price: String
)
