/*
 * Hosts a WebView for an H5 page whose URL, title and share flag arrive as intent extras through
 * start(). initData checks connectivity and installs a WebViewClient that keeps http(s) links in
 * the view, sends tel links to the dialer and hands other schemes to a browsable ACTION_VIEW
 * intent; it then posts one of two WebViewSetting configurations. The chrome client drives the
 * progress bar and calls the page's reload() when loading finishes. It also holds file-chooser
 * callbacks, which onActivityResult answers after HeadimgPop and PictureSelectorUtil pick an
 * image. EventBus network events, registered in initData and unregistered in onDestroy, reload the
 * page or show the empty-network view.
 */
package com.torvomex.citybrain.base

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.luck.picture.lib.PictureSelector
import com.torvomex.citybrain.R
import com.torvomex.citybrain.event.NetworkEvent
import com.torvomex.citybrain.util.PictureSelectorUtil
import com.torvomex.citybrain.util.ShareUtil
import com.torvomex.citybrain.util.WebViewSetting
import com.torvomex.citybrain.util.network.util.NetworkStateUtils
import com.torvomex.citybrain.util.view.popwindow.HeadimgPop
import com.torvomex.citybrain.util.view.popwindow.SharePop

import java.io.File
import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.activity_webview.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 通用的WEBVIEW
 * 主要还是为了嵌套H5的，只要把URL传进来就行
 * 热点新闻也使用了这个通用的
 */
class WebBaseActivity : BaseActivity() {

    override fun setContentView() {
        setContentView(R.layout.activity_webview)
    }

    /**
     * The share icon shows only when the share extra equals the literal "share", as in start(ctx,
     * url, title, "share"); any other value hides it. SharePop is created lazily once and reused.
     * Both share targets send the URL extra rather than the page currently displayed, then dismiss
     * the pop.
     */
    override fun initPresent() {
        initWebView()
        if (intent.getStringExtra(SHARE)==SHARE){
            ivRight.visibility = View.VISIBLE
        }else{
            ivRight.visibility = View.GONE
        }
        ivRight.setOnClickListener {
            if (sharePop == null) {
                sharePop = SharePop(this)
            }
            sharePop?.showPop(window?.decorView)
            sharePop?.setShareClickListener(object : SharePop.ShareClickListener {
                override fun shareWeChat() {
                    ShareUtil.onShareWeChat(this@WebBaseActivity, intent.getStringExtra(URL))
                    sharePop!!.dismissPop()
                }

                override fun shareMoment() {
                    ShareUtil.onShareWeChatFriend(this@WebBaseActivity, intent.getStringExtra(URL))
                    sharePop!!.dismissPop()
                }
            })
        }
    }

    override fun onViewClick() {
        // Back walks the WebView history first and finishes the activity only when no earlier page
        // remains; ivClose always finishes at once.
        ivBack.setOnClickListener {
            if (tvContent.canGoBack()) {
                tvContent.goBack()// 返回前一个页面
            } else {
                finish()
            }
        }
        ivClose.setOnClickListener {
            finish()
        }
    }

    @SuppressLint("AddJavascriptInterface", "JavascriptInterface")
    fun initWebView() {
        // Exposes a new AppJavascriptInterface to page scripts under the global name "app".
        tvContent.addJavascriptInterface(AppJavascriptInterface(this), "app")
    }

    /**
     * Its constructor stores the activity in a companion-level WeakReference, so each new instance
     * overwrites the reference left by any earlier activity of this class.
     */
    class AppJavascriptInterface(val activity: WebBaseActivity) {
        init {
            activityWeakReference = WeakReference(activity)
        }

        companion object {
            private var activityWeakReference: WeakReference<WebBaseActivity>? = null
        }
    }

    /**
     * 拨打H5的电话
     */
    @JavascriptInterface
    fun callPhone(phone: String) {
        //用intent启动拨打电话
        val intent = Intent(Intent.ACTION_DIAL)
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed; the string must already carry the tel: scheme, which shouldOverrideUrlLoading
        // supplies.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.data = Uri.parse(phone)
        startActivity(intent)
    }

    override fun initData() {
        checkNetwork()
        titleName.text = intent.getStringExtra(TITLE)
        tvContent.run {
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    url: String
                ): Boolean {
                    // Returning true marks the URL as handled by the app; http and https links
                    // load into this same WebView, so navigation stays inside the activity. Any
                    // exception, such as no app handling a scheme, returns false and lets the
                    // WebView try the URL itself.
                    return try {
                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            view.loadUrl(url)
                        } else {
                            if (url.contains("tel")) {
                                callPhone(url.replace("//", ""))
                            } else {
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                                // Clearing component and selector leaves the intent implicit, so
                                // it resolves only through the URL's scheme and the browsable
                                // category.
                                intent.component = null
                                intent.selector = null
                                AppBaseContext.mContext!!.startActivity(intent)
                            }
                        }
                        true
                    } catch (exception: Exception) {
                        false
                    }
                }
            }
        }
        webChromeClient(tvContent)
        // The hot-news title selects newsSetting and every other title selects setting; both run
        // through post, so they execute on the view's message queue after initData returns.
        if (intent.getStringExtra(TITLE) == "热点新闻") {
            tvContent.post {
                WebViewSetting(
                    tvContent,
                    progressBar
                ).newsSetting(intent.getStringExtra(URL), AppBaseContext.mContext!!)
            }
        }else{
            tvContent.post {
                WebViewSetting(
                    tvContent,
                    progressBar
                ).setting(intent.getStringExtra(URL), AppBaseContext.mContext!!)
            }
        }
        // networkChange receives events only from this point on; onDestroy removes the
        // registration.
        EventBus.getDefault().register(this)
    }

    private fun webChromeClient(webview: WebView) {
        webview.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // The callback is held until onActivityResult or the pop's clear() answers it;
                // WebView opens no further chooser until the pending callback receives a value,
                // null included.
                uploadMessageAboveL = filePathCallback
                openImageChooserActivity()
                return true
            }

            override fun onGeolocationPermissionsShowPrompt(
                origin: String?,
                callback: GeolocationPermissions.Callback?
            ) {
                // Every origin is granted geolocation with retain set to false, so the grant is
                // not remembered and the prompt repeats on later requests.
                callback!!.invoke(origin, true, false)
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                // The WebView's own dialog shows the message and answers the page's script.
                return super.onJsAlert(view, url, message, result)
            }

            override fun onJsConfirm(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                return super.onJsConfirm(view, url, message, result)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // At 100 the bar hides and the page's reload() function runs, so this happens
                // after every completed load; below 100 the bar reappears if hidden and shows the
                // percentage.
                if (newProgress == 100) {
                    progressBar.visibility = View.GONE
                    onReload(view!!)
                } else {
                    if (View.GONE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
                super.onReceivedIcon(view, icon)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
            }
        }
    }

    /**
     * uploadMessage is the single-Uri callback form; only uploadMessageAboveL is ever assigned
     * here, through onShowFileChooser.
     */
    private var uploadMessage: ValueCallback<Uri>? = null
    private var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null
    private var headimgPop: HeadimgPop? = null


    private fun openImageChooserActivity() {
        // The pop is built once, but its listeners are set again on every chooser request.
        if (headimgPop == null)
            headimgPop = HeadimgPop(this)

        headimgPop?.setHeadimgPopListener(this, object : HeadimgPop.HeadimgPopListener {
            override fun onTake_photo() {
                // Per the existing comments, the one-argument constructor starts the camera and
                // the extra 1 opens the album; the picked image returns through onActivityResult.
                PictureSelectorUtil(this@WebBaseActivity) //拍照
                headimgPop?.dismissPop()
            }

            override fun onSystem_ablum() {
                PictureSelectorUtil(this@WebBaseActivity, 1)//相册
                headimgPop?.dismissPop()
            }
        })
        headimgPop?.showPop(window.decorView)
        headimgPop?.filePathCallbackListener(object : HeadimgPop.FilePathCallbackListener {
            // clear() answers the pending chooser with null, which tells the page that no file was
            // chosen and frees the WebView to open another chooser.
            override fun clear() {
                uploadMessageAboveL!!.onReceiveValue(null)
                uploadMessageAboveL = null
            }
        })
    }


    private fun checkNetwork() {
        // Runs once in initData before the page loads; later changes arrive through networkChange.
        if (NetworkStateUtils.hasNetworkCapability(this))
            emptyNet.visibility = View.GONE
        else
            emptyNet.visibility = View.VISIBLE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun networkChange(event: NetworkEvent) {
        // Only the types "WIFI" and "NET" count as connected; they reload the page and hide the
        // empty view, while any other type shows the empty view over the WebView.
        if (event.networkType == "WIFI" || event.networkType == "NET") {
            tvContent.reload()
            emptyNet.visibility = View.GONE
        } else {
            emptyNet.visibility = View.VISIBLE
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun onReload(webview: WebView) {
        webview.loadUrl("javascript:reload()") //调用js JavaScript 代码中的方法
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returns early when no chooser callback is pending. requestCode is not checked, so any
        // result that arrives while a callback is pending answers it.
        if (uploadMessage == null && uploadMessageAboveL == null) {
            return
        }
        // result feeds only the single-Uri branch; the array branch reads the picker's own result
        // list from data.
        var result =
            if (data == null || resultCode != RESULT_OK) null else data.getData() // 选中的文件
        if (uploadMessageAboveL != null) {
            onActivityResultAboveL(requestCode, resultCode, data) //aboveL方法处理回调
        } else if (uploadMessage != null) {
            uploadMessage!!.onReceiveValue(result)
            uploadMessage = null
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun onActivityResultAboveL(requestCode: Int, resultCode: Int, intent: Intent?) {
        var results: Array<Uri>? = null
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                val media = PictureSelector.obtainMultipleResult(intent).get(0)
                var path = media.getCompressPath()
                if (media.path.isNotEmpty()) {
                    path = media.path
                }
                if (path.contains("content://")) {
                    results = arrayOf(Uri.parse(path))
                } else {
                    results = arrayOf(PictureSelectorUtil.getImageContentUri(this, File(path)))
                }
            }
        }
        // Clearing after answering lets the next onShowFileChooser store a fresh callback.
        uploadMessageAboveL!!.onReceiveValue(results)
        uploadMessageAboveL = null
    }

    override fun onPause() {
        super.onPause()
        tvContent.onPause()
        // pauseTimers affects every WebView in the process, not just this one; onResume resumes
        // timers before resuming the view.
        tvContent.pauseTimers()
    }

    override fun onResume() {
        super.onResume()
        tvContent.resumeTimers()
        tvContent.onResume()
    }

    override fun onDestroy() {
        // The WebView is destroyed and the EventBus subscription dropped before super, so no
        // network event can reach the destroyed view.
        tvContent.destroy()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private var sharePop: SharePop? = null

    companion object {
        private const val TITLE = "title"
        private const val URL = "url"
        private const val SHARE = "share"
        /**
         * All three values travel as string extras; share alone decides whether the share icon is
         * visible.
         */
        fun start(context: Context, url: String, title: String, share: String) {
            val intent = Intent(context, WebBaseActivity::class.java).apply {
                putExtra(URL, url)
                putExtra(TITLE, title)
                putExtra(SHARE, share)
            }
            context.startActivity(intent)
        }
    }


}
