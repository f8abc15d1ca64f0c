/*
 * Shows a web page in a WebView, with an "empty" view shown or hidden by network state.
 * onCreateView inflates the layout and calls checkNetwork, which sets the empty view and then
 * calls initData. initData binds the WebView, passes it with a built URL to WebViewSetting, and
 * registers with EventBus. Two main-thread subscribers clear web data on RefreshEvent and react to
 * NetworkEvent. The host can route back presses through onKeyDown, and onDestroy destroys the
 * WebView and unregisters.
 */
package com.torvomex.citybrain.main.jkcode.view

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebStorage
import android.webkit.WebView
import android.widget.ProgressBar

import com.torvomex.citybrain.R
import com.torvomex.citybrain.base.AppBaseContext
import com.torvomex.citybrain.base.BaseFragment
import com.torvomex.citybrain.event.NetworkEvent
import com.torvomex.citybrain.main.MainActivity
import com.torvomex.citybrain.public_.Variable
import com.torvomex.citybrain.util.WebViewSetting
import com.torvomex.citybrain.util.network.util.NetworkStateUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class jkCodeFragment : BaseFragment() {

    /**
     * Cached WebView reference; exit sets it to null, so the next initData looks it up in the
     * layout again.
     */
    private var webview: WebView? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? { // Inflate the layout for this fragment
        fragmentView = inflater.inflate(R.layout.fragment_jk_code, container, false)
        checkNetwork()
        return fragmentView //给fragmentview 赋值
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private fun checkNetwork(){
        // A null context makes this false, so a detached fragment shows the empty view.
        if (context?.let { NetworkStateUtils.hasNetworkCapability(it) } == true) {
            fragmentView!!.findViewById<View>(R.id.empty).visibility = View.GONE
        } else {
            fragmentView!!.findViewById<View>(R.id.empty).visibility = View.VISIBLE
        }
        // Runs whether or not the network check passed, so the page is set up even while the empty
        // view is visible.
        initData()
    }

  private fun initData() {
      if (webview==null){
          webview = fragmentView!!.findViewById(R.id.tvContent)
      }

        // The URL is a fixed base with Variable.parameter appended; AppBaseContext.mContext must
        // be non-null here or the !! throws.
        WebViewSetting(webview!!,
            fragmentView!!.findViewById<ProgressBar>(R.id.progressBar)
        ).setting(
            "https://health.hangzhou.gov.cn/citybrain/health-code/#/" + Variable.parameter
            , AppBaseContext.mContext!!
        )

        // Paired with the unregister in onDestroy; a view made again for this instance keeps the one registration.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    //退出登录，清除缓存
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun exit(event: MainActivity.RefreshEvent) {

        // Deletes all Web Storage data for the app, not only this page's data.
        WebStorage.getInstance().deleteAllData()
          webview?.stopLoading()

        webview?.clearCache(true);
          webview = null

    }

    //网络监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun networkChange(event: NetworkEvent) {
        // Only "WIFI" and "NET" count as connected; any other type shows the empty view and does
        // not reload.
        if (event.networkType == "WIFI"||event.networkType=="NET") {
        fragmentView!!.findViewById<View>(R.id.empty).visibility = View.GONE
            // Looks the WebView up in the layout instead of using the field, so a reload still
            // works after exit has set the field to null.
            fragmentView!!.findViewById<WebView>(R.id.tvContent).reload();
        } else {
            fragmentView!!.findViewById<View>(R.id.empty).visibility = View.VISIBLE
        }
    }

    /**
     * Returns true only when it has used the back key to go back in the WebView history; false
     * leaves the back press to the caller. The fragment's view must exist, or the !! throws.
     */
    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode== KeyEvent.KEYCODE_BACK&&view?.findViewById<WebView>(R.id.tvContent)!!.canGoBack()){
            fragmentView!!.findViewById<WebView>(R.id.tvContent).goBack()
            return true
        }
        return false
    }


    override fun onDestroy() {//webView销毁
        // Called before unregistering, so subscribers can still be delivered up to this point.
        fragmentView!!.findViewById<WebView>(R.id.tvContent).destroy()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


}
