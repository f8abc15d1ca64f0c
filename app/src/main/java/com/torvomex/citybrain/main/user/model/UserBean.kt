/*
 * Gson maps the user record's JSON keys onto these fields. Each field is nullable, so a missing
 * key leaves that field null. It implements Serializable.
 */
package com.torvomex.citybrain.main.user.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class UserBean(
    @SerializedName("id")
    val id: Int?,
    @SerializedName("userName")
    val userName: String?,
    @SerializedName("idCard")
    val idCard: String?,
    @SerializedName("telephone")
    val telephone: String?,
    @SerializedName("uuid")
    val uuid: String?,
    @SerializedName("imgurl")
    val imgurl: String?
) : Serializable
