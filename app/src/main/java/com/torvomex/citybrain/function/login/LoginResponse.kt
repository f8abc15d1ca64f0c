package com.torvomex.citybrain.function.login

import com.google.gson.annotations.SerializedName
import com.torvomex.citybrain.network.ResStatus

/**
 * 登录实体
 * @property code Int
 * @property data LoginBean
 * @property message String
 * @property success Boolean
 */
data class LoginResponse(
    @SerializedName("code")
    @get:JvmName("getCode_2")
    val code: Int?,
    @SerializedName("data")
    val data: LoginBean?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("success")
    val success: Boolean?,
) : ResStatus {
    /**
     * A missing code reads as 0; the property getter is renamed so it does not clash with this
     * getCode().
     */
    override fun getCode() = code ?: 0

    override fun getMes(): String? = message
}
