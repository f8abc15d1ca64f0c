/*
 * Immutable envelope pairing code, message and success with one Data payload.
 */
package com.torvomex.citybrain.function.updata

data class UpdateModel(
    val code: String,
    val data: Data,
    val message: String,
    val success: Boolean
)
