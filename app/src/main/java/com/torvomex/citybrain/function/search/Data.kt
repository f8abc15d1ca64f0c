/*
 * Holds a string id with its integer expiry time.
 */
package com.torvomex.citybrain.function.search

data class Data (
    val expireTime: Int,
    val id: String
)
