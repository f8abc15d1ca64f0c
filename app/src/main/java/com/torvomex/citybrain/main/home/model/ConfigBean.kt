/*
 * Holds one key/value setting with a description and an istoken integer.
 */
package com.torvomex.citybrain.main.home.model

data class ConfigBean (

    val des: String,
    val istoken: Int,
    val key: String,
    val value: String
)
