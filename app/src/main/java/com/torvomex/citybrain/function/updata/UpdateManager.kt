/*
 * A singleton, reached through getInstance, that asks the server for the latest version. A failed
 * reply is only logged. A newer version goes to the callback, and otherwise the delegate decides
 * whether the user is told that nothing is newer.
 */
package com.torvomex.citybrain.function.updata

import android.app.Activity
import com.torvomex.citybrain.network.api.RemoteApiClient
import com.torvomex.citybrain.util.GsonUtil
import com.torvomex.citybrain.util.VersionUtil
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import timber.log.Timber

class UpdateManager private constructor() {

    /**
     * Asks for the latest version and hands it to callback when it is newer than the installed
     * one. Errors are only logged.
     */
    fun execute(activity: Activity, delegate: InitUpdateDelegate, callback: IUpdateCallback) {
        RemoteApiClient.updateApp(object : StringCallback() {
            override fun onResponse(response: String?, id: Int) {
                val model = GsonUtil.COMMON_GSON.gson.fromJson(response, UpdateModel::class.java)
                if (!model.success) {
                    Timber.e("版本检查失败: %s", model.message)
                } else if (isNewer(model.data.version, VersionUtil.getVersionName(activity))) {
                    callback.execute(activity, model.data)
                } else {
                    delegate.onNoUpdate(activity)
                }
            }

            override fun onError(call: Call?, e: Exception?, id: Int) {
                Timber.e(e, "版本检查失败")
            }
        })
    }

    /**
     * Compares dot-separated numbers: "1.10.0" is newer than "1.9.2"; a missing part counts as 0.
     */
    private fun isNewer(remote: String, local: String): Boolean {
        // A part that is not a whole number, such as "2-beta", counts as 0.
        val r = remote.split(".").map { it.toIntOrNull() ?: 0 }
        val l = local.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(r.size, l.size)) {
            val a = r.getOrElse(i) { 0 }
            val b = l.getOrElse(i) { 0 }
            // The first differing part decides. "2.0" against "2.0.0" finds no difference and
            // returns false, so equal versions never reach the callback.
            if (a != b) return a > b
        }
        return false
    }

    companion object {
        /**
         * Created eagerly with the companion; the private constructor leaves this as the only
         * instance.
         */
        private val instance = UpdateManager()

        @JvmStatic
        fun getInstance(): UpdateManager = instance
    }
}
