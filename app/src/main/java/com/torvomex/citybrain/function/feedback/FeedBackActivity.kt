/*
 * Collects free-text feedback and posts it to the server. A click on submit checks the field,
 * builds a JSON body from the text and a fixed device_type of "1", and hands it to
 * RemoteApiClient.submitFeedBack. The StringCallback then shows a centered toast for the outcome.
 * The back icon closes the screen without sending anything.
 */
package com.torvomex.citybrain.function.feedback

import android.content.Context
import android.content.Intent
import android.util.Log
import com.torvomex.citybrain.R
import com.torvomex.citybrain.base.BaseActivity
import com.torvomex.citybrain.base.FeedBackResponse
import com.torvomex.citybrain.network.api.RemoteApiClient
import com.torvomex.citybrain.util.GsonUtil
import com.torvomex.citybrain.util.UIHelper
import com.zhy.http.okhttp.callback.StringCallback
import kotlinx.android.synthetic.main.activity_feedback.*
import okhttp3.Call

/**
 * 意见反馈
 */
class FeedBackActivity: BaseActivity(){
    companion object{
        /**
         * Launches the screen from any Context; the intent carries no extras.
         */
        fun start(context: Context){
            val intent = Intent(context, FeedBackActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * No presenter is used here; submit makes the request itself.
     */
    override fun initPresent() {
    }

    override fun setContentView() {
        setContentView(R.layout.activity_feedback)
    }

    override fun initData() {
        titleName.text = getString(R.string.suggest)
    }


    override fun onViewClick() {
        ivBack.setOnClickListener{
            finish()
        }
        tvSubmit.setOnClickListener {
            submit()
        }
    }

    private fun submit(){
            // Only a zero-length field is rejected, so text made only of spaces still passes and
            // is sent.
            if(etFeedback.text.isEmpty()){
                UIHelper.showToastAsCenter(this,"建议内容不能为空")
            }else{
                // Serialized with Gson so quotes and backslashes in the text stay valid JSON
                val body = GsonUtil.COMMON_GSON.gson.toJson(mapOf("message_des" to etFeedback.text.toString(), "device_type" to "1"))
                // For the input a"b the body is {"message_des":"a\"b","device_type":"1"}, with the
                // keys kept in mapOf order.
                RemoteApiClient.submitFeedBack(body, object : StringCallback(){
                    override fun onResponse(response: String?, id: Int) {
                        Log.e(localClassName,response)
                        // The reply is parsed into FeedBackResponse, and its success flag picks
                        // the toast; an empty or unreadable reply counts as a failed submission.
                        val feedBackResponse = runCatching { GsonUtil.COMMON_GSON.gson.fromJson(response,FeedBackResponse::class.java) }.getOrNull()
                        if(feedBackResponse?.success == true){
                            UIHelper.showToastAsCenter(this@FeedBackActivity,"提交成功")
                        }else{
                            UIHelper.showToastAsCenter(this@FeedBackActivity,"提交失败")
                        }
                        // The screen closes after any reply, success or not.
                        finish()
                    }

                    // On a network error only a toast appears and the screen stays open, so the
                    // typed text is still there for another try.
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        UIHelper.showToastAsCenter(this@FeedBackActivity,"网络失败")
                    }
                })
            }
    }


}
