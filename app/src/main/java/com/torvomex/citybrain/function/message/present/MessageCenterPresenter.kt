/*
 * Fetches the message list and one message's detail over HTTP and pushes the parsed results into
 * the bound view. Each request hands an anonymous StringCallback to RemoteApiClient. On success
 * the JSON string is parsed with the shared Gson instance into a response wrapper, and its payload
 * goes to mView, which comes from the base presenter. On error a centred toast is shown and the
 * view is not called.
 */
package com.torvomex.citybrain.function.message.present

import com.torvomex.citybrain.base.AppBaseContext
import com.torvomex.citybrain.base.BaseHttpPageResponse
import com.torvomex.citybrain.base.BaseHttpResponse
import com.torvomex.citybrain.function.message.bean.MessageDetailBean
import com.torvomex.citybrain.function.message.bean.MessageListBean
import com.torvomex.citybrain.function.message.contart.MessageCenterContract
import com.torvomex.citybrain.main.welcome.TypeRefrence
import com.torvomex.citybrain.network.api.RemoteApiClient
import com.torvomex.citybrain.util.GsonUtil
import com.torvomex.citybrain.util.UIHelper
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call

/**
 * 消息提示的报告，实现消息类的接口
 */
class MessageCenterPresenter : MessageCenterContract.Presenter() {


    /**
     * 更新消息
     */
    override fun getMessageList(pageindex: Int, pagesize: Int) {
        // The paging arguments go after the callback, in the order pageindex then pagesize.
        RemoteApiClient.getListMessageBroadcast(object :
            StringCallback() {
            override fun onResponse(response: String?, id: Int) {
                // The anonymous TypeRefrence subclass supplies the full generic type, including
                // the nested list element type, for Gson to parse into.
                var responseData: BaseHttpPageResponse<ArrayList<MessageListBean>> = GsonUtil.COMMON_GSON.gson.fromJson<BaseHttpPageResponse<ArrayList<MessageListBean>>>(
                    response,
                    object : TypeRefrence<BaseHttpPageResponse<ArrayList<MessageListBean>>>() {}.type
                )
                // Only the rows of the paged wrapper reach the view; any other fields of the page
                // response are dropped here.
                mView.setMessage(responseData.rows)
            }

            override fun onError(call: Call?, e: Exception?, id: Int) {
                // Failures show only this toast on the application context, so the view keeps
                // whatever it displayed before.
                UIHelper.showToastAsCenter(AppBaseContext.mContext, "服务器出错,请检查网络")
            }

        },pageindex,pagesize)
    }


    /**
     * Requests one message by its id and hands the data field of the non-paged response wrapper to
     * the view.
     */
    override fun getMessageDetail(detailid: String) {
        RemoteApiClient.getMessageDetail(object : StringCallback() {
            override fun onResponse(response: String?, id: Int) {
                var responseData: BaseHttpResponse<MessageDetailBean> = GsonUtil.COMMON_GSON.gson.fromJson<BaseHttpResponse<MessageDetailBean>>(
                    response,
                    object : TypeRefrence<BaseHttpResponse<MessageDetailBean>>() {}.type
                )
                mView.setMessageDetail(responseData.data)
            }

            override fun onError(call: Call?, e: Exception?, id: Int) {
                UIHelper.showToastAsCenter(AppBaseContext.mContext, "服务器出错,请检查网络")
            }


        }, detailid)
    }


}
