/*
 * Immutable pair of an Int istoken and a String value, compared by value.
 */
package com.torvomex.citybrain.main.home.model

data class OssConfigBean(
    val istoken: Int,
    val value: String
)
