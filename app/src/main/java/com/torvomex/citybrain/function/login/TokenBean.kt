package com.torvomex.citybrain.function.login

import com.google.gson.annotations.SerializedName

/**
 * Token实体
 * @property userToken String
 * @property refreshToken String
 * @property code String
 */
data class TokenBean(
    @SerializedName("userToken")
    val userToken: String?,
    @SerializedName("refreshToken")
    val refreshToken: String?,
    @SerializedName("code")
    val code: String?
)
