/*
 * Status-only reply; ApproveUtil reads its success and message.
 */
package com.torvomex.citybrain.base

data class FeedBackResponse(
    val success: Boolean,
    val code: Int?,
    val message: String?
)
