/*
 * Maps a Gson-parsed reply holding a list of NewsBean, and exposes its code and message through
 * ResStatus.
 */
package com.torvomex.citybrain.main.home.model

import com.google.gson.annotations.SerializedName
import com.torvomex.citybrain.network.ResStatus

data class NewsResponse(
    @SerializedName("code")  val code: Int?,
    @SerializedName("data") val data: ArrayList<NewsBean>?,
    @SerializedName("message")  val message: String?,
    @SerializedName("success") val success: Boolean
) : ResStatus {

    // a missing code counts as 0
    override fun getCode(): Int {
        return code?:0
    }

    /**
     * Returns the raw message, which may be null when the field is absent.
     */
    override fun getMes(): String? {
        return message
    }
}
