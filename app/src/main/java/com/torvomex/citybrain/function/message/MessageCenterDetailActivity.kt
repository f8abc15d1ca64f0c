/*
 * Shows a single message, with the title taken from an intent extra and an HTML body fetched
 * through the presenter and rendered in a WebView. initPresent binds the presenter to this
 * activity and requests the detail for the "id" extra. The result arrives in setMessageDetail,
 * which configures the WebView and loads the content. When the page finishes loading,
 * WebViewSetting's client injects scripts that fit images to the view width and attach click
 * handlers. Those handlers call the object registered under "imagelistner". start builds the
 * intent carrying both extras this screen reads.
 */
package com.torvomex.citybrain.function.message

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.torvomex.citybrain.R
import com.torvomex.citybrain.base.BaseActivity
import com.torvomex.citybrain.function.message.bean.MessageDetailBean
import com.torvomex.citybrain.function.message.bean.MessageListBean
import com.torvomex.citybrain.function.message.contart.MessageCenterContract
import com.torvomex.citybrain.function.message.present.MessageCenterPresenter
import kotlinx.android.synthetic.main.activity_message_center_detail.*

class MessageCenterDetailActivity : BaseActivity(), MessageCenterContract.View {

    // The concrete presenter type is used here, so its mView and mContext fields are assigned
    // directly rather than through setView.
    private var presenter = MessageCenterPresenter()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    override fun setContentView() {
        setContentView(R.layout.activity_message_center_detail)
    }

    override fun initPresent() {
        presenter.mView = this
        presenter.mContext = this
        presenter.getMessageDetail(intent.getStringExtra("id"))

    }

    override fun initData() {
        titleName.text = intent.getStringExtra("title")
    }

    override fun onViewClick() {
        ivBack.setOnClickListener { finish() }
    }

    // post queues the WebView setup on the view's message queue, so the setup runs on the UI
    // thread.
    override fun setMessageDetail(bean: MessageDetailBean) {
        tvContent.post {
            tvContent.let {
                WebViewSetting(it).setting(
                    bean.content,
                    this
                )
            }

        }
    }

    // Wraps one WebView. setting must run first, because it installs MyWebViewClient, whose
    // onPageFinished calls the two script injectors below.
    class WebViewSetting constructor(private val wbCommon: WebView) {
        fun setting(content: String, context: Context) {
            val settings: WebSettings = wbCommon.getSettings()
            // SINGLE_COLUMN lays the HTML out to fit the screen width. Zoom is supported through
            // gestures while the on-screen zoom buttons stay hidden.
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            settings.javaScriptEnabled = true
            settings.displayZoomControls = false //隐藏缩放控件
            settings.builtInZoomControls = true
            settings.setSupportZoom(true) //支持缩放
            // Loads the message HTML directly as a string, decoded as UTF-8 text/html, with no
            // base URL.
            wbCommon.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null)
            wbCommon.setBackgroundColor(Color.TRANSPARENT)
            wbCommon.webViewClient = MyWebViewClient()
            // The name "imagelistner" must match window.imagelistner in the script that
            // addImageClickListner injects.
            wbCommon.addJavascriptInterface(JavaScriptInterface(context), "imagelistner")
            // Returning false leaves every touch event to the WebView, so scrolling and pinch zoom
            // keep working.
            wbCommon.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    return false
                }
            })
        }

        /**
         * Limits each img element to 100% of the page width with auto height, so wide images
         * shrink and keep their aspect ratio.
         */
        fun imgReset() {
            wbCommon.loadUrl(
                "javascript:(function(){" +
                        "var objs = document.getElementsByTagName('img');" +
                        " for(var i=0;i<objs.length;i++)  " +
                        "{var img = objs[i];       " +
                        "img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
                        "}" +
                        "})()"
            )
        }

        /**
         * Gives each img an onclick that passes its src to openImage on the registered interface.
         */
        fun addImageClickListner() {
            wbCommon.loadUrl(
                "javascript:(function(){" +
                        "var objs = document.getElementsByTagName(\"img\"); " +
                        "for(var i=0;i<objs.length;i++) " +
                        " {" +
                        "    objs[i].onclick=function() " +
                        "     {  " +
                        "        window.imagelistner.openImage(this.src);" +
                        "      }  " +
                        "}" +
                        "})()"
            )
        }

        inner class MyWebViewClient : WebViewClient() {
            /**
             * Runs after each page load. Images are resized before their click handlers are
             * attached.
             */
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                imgReset()
                //重置webview中img标签的图片大小
                addImageClickListner()
                //添加图片点击监听

            }
        }

    }

    /**
     * 与html元素互制  module绑定
     */
    class JavaScriptInterface(private val context: Context) {

        /**
         * The annotation makes openImage callable from page script on API 17 and above.
         */
        @JavascriptInterface
        fun openImage(img: String) {
        }


    }


    override fun setMessage(bean: ArrayList<MessageListBean>) {
    }



    companion object {
        /**
         * Puts "id" and "title" into the intent, where initPresent and initData read them.
         */
        fun start(context: Context, id: String, title: String) {
            val starter = Intent(context, MessageCenterDetailActivity::class.java)
            starter.putExtra("id", id)
            starter.putExtra("title", title)
            context.startActivity(starter)
        }
    }



}
