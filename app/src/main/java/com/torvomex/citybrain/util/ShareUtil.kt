/*
 * Both entry points build the same plain-text send intent, differing only in the subject title;
 * the url goes in as the text.
 */
package com.torvomex.citybrain.util

import android.app.Activity
import android.content.Intent

/**
 * Shares a link to WeChat through the system share intent aimed at the WeChat app.
 */
object ShareUtil {
    const val SHARE_URL = "https://citybrain.example/h5/download.html"

    fun onShareWeChat(activity: Activity?, url: String?) {
        share(activity, url, "分享给微信好友")
    }

    fun onShareWeChatFriend(activity: Activity?, url: String?) {
        share(activity, url, "分享到朋友圈")
    }

    private fun share(activity: Activity?, url: String?, title: String) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .setPackage("com.tencent.mm")
            .putExtra(Intent.EXTRA_SUBJECT, title)
            .putExtra(Intent.EXTRA_TEXT, url)
        // If no activity in that package accepts the intent, a toast is shown instead of an
        // ActivityNotFoundException.
        if (intent.resolveActivity(activity!!.packageManager) == null) {
            UIHelper.showToastAsCenter(activity, "未安装微信")
        } else {
            activity.startActivity(intent)
        }
    }
}
