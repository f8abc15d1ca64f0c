/*
 * Status-only reply with the same three fields as FeedBackResponse.
 */
package com.torvomex.citybrain.main

data class CheckTokenResponse(
    val success: Boolean,
    val code: Int?,
    val message: String?
)
