package com.torvomex.citybrain.network

/**
 * Shared response status: a numeric code and an optional message that may be null.
 */
interface ResStatus {
    val code: Int
    val mes: String?
}
