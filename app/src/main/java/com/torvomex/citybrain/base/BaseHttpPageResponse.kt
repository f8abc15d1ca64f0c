package com.torvomex.citybrain.base

/**
 * Paged reply wrapper: the page is in rows and total counts every row.
 */
data class BaseHttpPageResponse<T>(
    val success: Boolean,
    val code: Int?,
    val message: String?,
    val rows: T,
    val total: Int
)
