/*
 * One goods row: avg_price as a Double, plus name, spec and unit as Strings.
 */
package com.torvomex.citybrain.main.home.model

data class VegetablesListBean(
    val avg_price: Double,
    val goods_name: String,
    val goods_spec: String,
    val goods_unit: String
)
