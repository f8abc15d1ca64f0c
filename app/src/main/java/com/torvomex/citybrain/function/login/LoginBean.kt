package com.torvomex.citybrain.function.login

import com.google.gson.annotations.SerializedName

/**
 * 登录响应实体
 * @property nickName String
 * @property id String
 * @property tokenDTO TokenBean
 */
data class LoginBean(
    @SerializedName("nickName")
    val nickName: String?,
    @SerializedName("tokenDTO")
    val tokenDTO: TokenBean?,
    @SerializedName("id")
    val id: String?,
)
