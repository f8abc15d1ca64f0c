/*
 * Fetches hot search terms and matching function blocks over HTTP and passes the parsed results to
 * the view, showing a toast when the server reports failure or the request fails. It also drives
 * voice input: startRecognizer fetches a token, builds a recognizer whose MyCallback posts
 * recognizer text to a MyHandler bound to the SearchActivity, and starts recording. MyHandler
 * pulls payload.result out of that JSON text and hands it to the activity. initData must run
 * before startRecognizer, because startRecognizer dereferences the client with !!. stopRecognizer
 * acts on the recognizer from the most recent successful start.
 */
package com.torvomex.citybrain.function.search

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.idst.util.NlsClient
import com.alibaba.idst.util.SpeechRecognizerWithRecorder
import com.alibaba.idst.util.SpeechRecognizerWithRecorderCallback
import com.torvomex.citybrain.base.AppBaseContext
import com.torvomex.citybrain.base.BaseHttpPageResponse
import com.torvomex.citybrain.base.BaseHttpResponse
import com.torvomex.citybrain.main.home.model.FunctionsBean
import com.torvomex.citybrain.main.welcome.TypeRefrence
import com.torvomex.citybrain.network.api.RemoteApiClient
import com.torvomex.citybrain.util.GsonUtil
import com.torvomex.citybrain.util.UIHelper
import com.zhy.http.okhttp.callback.StringCallback

import java.lang.ref.WeakReference
import java.lang.reflect.Type

import okhttp3.Call

class SearchPresenter : SearchContract.Presenter() {

    /**
     * Null until initData runs; startRecognizer throws if it is called earlier.
     */
    private var client: NlsClient? = null
    /**
     * Replaced on every successful token response, so stopRecognizer only stops the latest
     * recognizer; while still null, stopRecognizer does nothing.
     */
    private var speechRecognizer: SpeechRecognizerWithRecorder? = null
    /**
     * Only RECORD_AUDIO; requestPermissions checks just index 0.
     */
    private val permissions = arrayOf(
        Manifest.permission.RECORD_AUDIO
    )
    var accessToken: String? = null


    override fun initData() {
        client = NlsClient()
    }

    /**
     * On success the list in data goes to the view; otherwise the server's message is toasted, and
     * a transport error shows a fixed network-failure toast.
     */
    override fun getHotSearch() {
        RemoteApiClient.getHotSearch(object : StringCallback() {
            override fun onResponse(response: String?, id: Int) {
                Log.e("request", response)
                val type: Type = object : TypeRefrence<BaseHttpResponse<List<SearchModel.SearchHotBean>>>() {}.type
                val res: BaseHttpResponse<List<SearchModel.SearchHotBean>> = GsonUtil.COMMON_GSON.gson.fromJson(response, type)
                if (res.success) {
                    mView.setHotSearch(res.data)
                } else {
                    UIHelper.showToastAsCenter(AppBaseContext.mContext, res.message);
                }
            }

            override fun onError(call: Call?, e: Exception?, id: Int) {
                UIHelper.showToastAsCenter(AppBaseContext.mContext, "网络失败");
            }

        });
    }

    /**
     * Asks for pageIndex 1 with pageNum 10 for the given text; for input park the body starts
     * {"appName": "park", and a quote inside the text is escaped so it cannot end the string
     * early.
     */
    override fun getFunctions(searchText: String) {
        // The search text is written as an escaped JSON string literal
        val functionsReq = "{" +
                "  \"appName\": ${JSON.toJSONString(searchText)}," +
                "  \"pageIndex\": 1," +
                "  \"pageNum\": 10," +
                "  \"userId\":1\n" +
                ",  \"devicetype\": 1" +
                "}"
        RemoteApiClient.getFunctions(functionsReq, object : StringCallback() {
            override fun onResponse(response: String?, id: Int) {
                Log.e("获取功能块数据集", response)
                val type: Type = object : TypeRefrence<BaseHttpPageResponse<ArrayList<FunctionsBean>>>() {}.type
                val res: BaseHttpPageResponse<ArrayList<FunctionsBean>> = GsonUtil.COMMON_GSON.gson.fromJson(response, type)
                if (res.success) {
                    // Page responses carry their items in rows, not data.
                    mView.setFunctionsList(res.rows)
                } else {
                    UIHelper.showToastAsCenter(AppBaseContext.mContext, res.message);
                }
            }

            override fun onError(call: Call?, e: Exception?, id: Int) {
                        UIHelper.showToastAsCenter(AppBaseContext.mContext, "网络失败");
            }

        })
    }

    /**
     * Each success builds a new recognizer: inverse text normalization on, punctuation prediction
     * and intermediate results off, token from data.id. When success is false, nothing happens and
     * no toast appears.
     */
    fun startRecognizer() {
        RemoteApiClient.getNlsToken(object : StringCallback() {
            override fun onResponse(response: String?, id: Int) {
                //请求结束后
                Log.e("评论列表", response)
                val res = GsonUtil.COMMON_GSON.gson.fromJson(response, SearchNlsData::class.java)
                if (res.success) {
                    // mView must be a SearchActivity, or the cast throws. Handler() binds to the
                    // Looper of the thread running this callback, so recognizer results are
                    // handled on that thread.
                    val myCallback = MyCallback(MyHandler(mView as SearchActivity))
                    speechRecognizer = client!!.createRecognizerWithRecorder(myCallback)
                    speechRecognizer?.let {
                        it.setToken(res.data.id)
                        it.setAppkey("YOUR_NLS_APP_KEY")
                        it.enableInverseTextNormalization(true)
                        it.enablePunctuationPrediction(false)
                        it.enableIntermediateResult(false)
                        // If createRecognizerWithRecorder yields null, the elvis branch below
                        // shows a server-error toast instead.
                        it.start() //建立连接，开启拾音线程
                    } ?: UIHelper.showToastAsCenter(AppBaseContext.mContext, "服务器异常")
                }
            }

            override fun onError(call: Call?, e: Exception?, id: Int) {
                //请求异常后的回调方法
                UIHelper.showToastAsCenter(AppBaseContext.mContext, "网络失败")
            }
        })
    }

    fun stopRecognizer(view: View?) {
        Log.i("yhf", "Stoping recognizer...")
        speechRecognizer?.stop()  //停止拾音，断开连接
    }

    /**
     * 请求权限
     */
    fun requestPermissions(): Boolean {
        // Below Android M, install-time grants suffice and true is returned. From M on, a missing
        // grant starts the system request with code 321 and returns false, so the caller must wait
        // for the permission result before recording.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var permissionGranted = true
            if (ContextCompat.checkSelfPermission(mView as SearchActivity, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                permissionGranted = false
            }
            if (!permissionGranted) {
                ActivityCompat.requestPermissions(mView as SearchActivity, permissions, 321)
                return false
            }
        }
        return true
    }

    override fun getSearchRecord() {

    }

    /**
     * Turns recognizer events into Handler messages: result-changed and completed send the text as
     * obj, a failure sends an empty message, and the other events only log or are ignored.
     */
    private class MyCallback(private val handler: Handler) : SpeechRecognizerWithRecorderCallback {


        override fun onRecognizedStarted(msg: String, code: Int) {
            Log.d("yhf", "OnRecognizedStarted $msg: $code")
        }

        override fun onTaskFailed(msg: String, code: Int) {
            Log.d("yhf", "OnTaskFailed $msg: $code")
            // An empty message has a null obj, so MyHandler drops it and the UI is not told of the
            // failure.
            handler.sendEmptyMessage(0)
        }

        override fun onRecognizedResultChanged(msg: String, code: Int) {
            Log.d("yhf", "OnRecognizedResultChanged $msg: $code")
            val message = Message()
            message.obj = msg
            handler.sendMessage(message)
        }

        override fun onRecognizedCompleted(msg: String, code: Int) {
            Log.d("yhf", "OnRecognizedCompleted $msg: $code")
            val message = Message()
            message.obj = msg
            handler.sendMessage(message)
        }

        override fun onChannelClosed(msg: String, code: Int) {
            Log.d("yhf", "OnChannelClosed $msg: $code")
        }

        override fun onVoiceData(bytes: ByteArray, i: Int) {}
        override fun onVoiceVolume(i: Int) {

        }

    }

    /**
     * Holds the activity weakly, so a pending result does not keep a finished activity alive; once
     * it is collected, the result is dropped.
     */
    private class MyHandler(activity: SearchActivity) : Handler() {
        private val mActivity: WeakReference<SearchActivity?>
        override fun handleMessage(msg: Message) {
            if (msg.obj == null) { // 无识别出的有效内容则退出
                return
            }
            val s = msg.obj as String
            var result: String? = null
            // Text {"payload":{"result":"park"}} yields park; an empty string or a missing payload
            // leaves result null.
            if (s != "") {
                val json = JSONObject.parseObject(s)
                if (json.containsKey("payload")) {
                    val payload = json.getJSONObject("payload")
                    result = payload.getString("result")
                }
            }
            // Also null when payload exists but has no result key, because getString then returns
            // null.
            if (result == null) {
                return
            }
            val activity = mActivity.get()
            activity?.setSpeechRecognitionResult(result)
        }

        init {
            mActivity = WeakReference<SearchActivity?>(activity)
        }
    }

}
