package com.torvomex.citybrain.base

/**
 * Common reply wrapper: {"success":..,"code":..,"message":..,"data": T}.
 */
data class BaseHttpResponse<T>(
    val success: Boolean,
    val code: Int?,
    val message: String?,
    val data: T
)
