/*
 * Runs three server calls around a face check, and each step starts only from the previous step's
 * successful callback. start fetches a token and a bizId, and the face verifier runs with that
 * token. getResult then asks for the outcome by bizId, and approve submits the name and ID number
 * that the outcome returned. Every error path ends in fail.
 */
package com.torvomex.citybrain.approve

import android.content.Context
import com.torvomex.citybrain.base.AppBaseContext
import com.torvomex.citybrain.base.BaseHttpResponse
import com.torvomex.citybrain.base.FeedBackResponse
import com.torvomex.citybrain.main.welcome.TypeRefrence
import com.torvomex.citybrain.network.api.RemoteApiClient
import com.torvomex.citybrain.util.CacheUtils
import com.torvomex.citybrain.util.GsonUtil
import com.torvomex.citybrain.util.UIHelper
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import standin.faceverify.FaceVerifier

/**
 * 实名认证: face-verification token, the face check, its result, then the identity certification.
 * Only a certified identity is cached (idCard, userName); any failure shows its message.
 */
class ApproveUtil(private val context: Context) {

    /**
     * Both values come from one reply: the verifier gets the token, and later the result is looked
     * up by bizId.
     */
    private data class FaceToken(val token: String, val bizId: String)

    /**
     * name and idCard are what approve later submits and caches, so they come from the face result
     * and not from user input.
     */
    private data class FaceResult(val passed: Boolean, val name: String, val idCard: String)

    fun start() {
        RemoteApiClient.getToken(object : StringCallback() {
            override fun onResponse(response: String?, id: Int) {
                val res: BaseHttpResponse<FaceToken> = GsonUtil.COMMON_GSON.gson.fromJson(response, object : TypeRefrence<BaseHttpResponse<FaceToken>>() {}.type)
                // Returning the Unit of fail ends the callback here, so the verifier is never
                // opened without a token.
                if (!res.success) return fail(res.message)
                // A failed face check shows the verifier's message, and getResult is skipped.
                FaceVerifier.verify(context, res.data.token) { passed, message ->
                    if (passed) getResult(res.data.bizId) else fail(message)
                }
            }

            override fun onError(call: Call?, e: Exception?, id: Int) {
                fail(null)
            }
        })
    }

    private fun getResult(bizId: String) {
        RemoteApiClient.getResult(bizId).execute(object : StringCallback() {
            override fun onResponse(response: String?, id: Int) {
                val res: BaseHttpResponse<FaceResult> = GsonUtil.COMMON_GSON.gson.fromJson(response, object : TypeRefrence<BaseHttpResponse<FaceResult>>() {}.type)
                if (!res.success) return fail(res.message)
                // A reply can succeed while the check did not pass; that case shows the default
                // failure text.
                if (res.data.passed) approve(res.data) else fail(null)
            }

            override fun onError(call: Call?, e: Exception?, id: Int) {
                fail(null)
            }
        })
    }

    private fun approve(result: FaceResult) {
        // Gson builds the body, so quotes or other special characters in the name stay valid JSON.
        val json = GsonUtil.COMMON_GSON.gson.toJson(mapOf("name" to result.name, "idCard" to result.idCard))
        RemoteApiClient.approve(json).execute(object : StringCallback() {
            override fun onResponse(response: String?, id: Int) {
                val res = GsonUtil.COMMON_GSON.gson.fromJson(response, FeedBackResponse::class.java)
                if (!res.success) return fail(res.message)
                // The cache is written only after the server confirms; a non-blank idCard is what
                // AccountSecurityActivity reads as verified.
                CacheUtils.putString(AppBaseContext.mContext, "idCard", result.idCard)
                CacheUtils.putString(AppBaseContext.mContext, "userName", result.name)
                UIHelper.showToastAsCenter(context, "认证成功")
            }

            override fun onError(call: Call?, e: Exception?, id: Int) {
                fail(null)
            }
        })
    }

    /**
     * A null message, from a network error or a failed check, falls back to the default text.
     */
    private fun fail(message: String?) {
        UIHelper.showToastAsCenter(context, message ?: "认证失败")
    }
}
