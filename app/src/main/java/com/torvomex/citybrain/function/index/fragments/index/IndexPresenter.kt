/*
 * Fetches the price index on each getPrice call. An unsuccessful reply or a network failure calls
 * error, and otherwise the parsed data goes to the view. setView must have run before a reply
 * arrives.
 */
package com.torvomex.citybrain.function.index.fragments.index

import com.torvomex.citybrain.base.BaseHttpResponse
import com.torvomex.citybrain.main.welcome.TypeRefrence
import com.torvomex.citybrain.network.api.RemoteApiClient
import com.torvomex.citybrain.util.GsonUtil
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call

class IndexPresenter : IndexContract.Presenter() {

    override fun getPrice() {
        RemoteApiClient.getPrice().execute(object : StringCallback() {
            override fun onResponse(response: String?, id: Int) {
                val res: BaseHttpResponse<IndexBean> = GsonUtil.COMMON_GSON.gson.fromJson(response, object : TypeRefrence<BaseHttpResponse<IndexBean>>() {}.type)
                if (res.success) mView.setPriceData(res.data) else mView.error()
            }

            override fun onError(call: Call?, e: Exception?, id: Int) {
                mView.error()
            }
        })
    }
}
