/*
 * The type argument is not read, so every call makes the same request. The cache writes run before
 * the view callback, so a view that reads CacheUtils in setMessage sees the new values.
 */
package com.torvomex.citybrain.function.userinfo.present

import com.torvomex.citybrain.base.AppBaseContext
import com.torvomex.citybrain.function.userinfo.contart.UserInfoContract
import com.torvomex.citybrain.main.user.model.UserResponse
import com.torvomex.citybrain.network.api.RemoteApiClient
import com.torvomex.citybrain.util.CacheUtils
import com.torvomex.citybrain.util.GsonUtil
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call

/**
 * Refreshes the cached profile from getUserInfo; the view gets 1 when it was updated, 0 otherwise.
 */
class UserInfoPresenter : UserInfoContract.Presenter() {

    override fun getMessageList(type: String) {
        RemoteApiClient.getUserInfo(object : StringCallback() {
            override fun onResponse(response: String?, id: Int) {
                val userResponse = GsonUtil.COMMON_GSON.gson.fromJson(response, UserResponse::class.java)
                val data = userResponse.data
                // An unsuccessful reply or missing data leaves every cached value untouched.
                if (!userResponse.success || data == null) return mView.setMessage(0)
                // A null idCard is stored as "", which AccountSecurityActivity then shows as
                // unverified.
                CacheUtils.putString(AppBaseContext.mContext, "idCard", data.idCard ?: "")
                CacheUtils.putString(AppBaseContext.mContext, "userName", data.userName ?: "")
                CacheUtils.putString(AppBaseContext.mContext, "telephone", data.telephone)
                CacheUtils.putString(AppBaseContext.mContext, "uuid", data.uuid)
                CacheUtils.putString(AppBaseContext.mContext, "user_head", data.imgurl)
                mView.setMessage(1)
            }

            override fun onError(call: Call?, e: Exception?, id: Int) {
                mView.setMessage(0)
            }
        })
    }
}
