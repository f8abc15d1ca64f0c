/*
 * Gson maps the response's JSON onto this envelope, which wraps a UserBean and exposes its code
 * and message through ResStatus.
 */
package com.torvomex.citybrain.main.user.model

import com.google.gson.annotations.SerializedName
import com.torvomex.citybrain.network.ResStatus

data class UserResponse(
    @SerializedName("code")
    val code_2: Int?,
    @SerializedName("data")
    val data: UserBean?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("success")
    val success: Boolean = false
):ResStatus{
    /**
     * A missing or null "code" becomes 0.
     */
    override fun getCode(): Int = code_2 ?:0
    override fun getMes(): String? =message
}
