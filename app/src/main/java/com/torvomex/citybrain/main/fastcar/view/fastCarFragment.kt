/*
 * Shows a web home page, carrying a track id, inside a WebView, with an empty placeholder that is
 * toggled by network state. onCreateView inflates the layout and sets the placeholder, then
 * initData loads the page and registers for EventBus. NetworkEvent posts reload the page or show
 * the placeholder. The host must forward back presses to onKeyDown, and onDestroy destroys the
 * WebView and unregisters.
 */
package com.torvomex.citybrain.main.fastcar.view

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import com.torvomex.citybrain.R
import com.torvomex.citybrain.base.AppBaseContext
import com.torvomex.citybrain.base.BaseFragment
import com.torvomex.citybrain.event.NetworkEvent
import com.torvomex.citybrain.util.TractIdMd5
import com.torvomex.citybrain.util.WebViewSetting
import com.torvomex.citybrain.util.network.util.NetworkStateUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class fastCarFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentView = inflater.inflate(R.layout.fragment_fast_car, container, false)
        checkNetwork()
        return fragmentView
    }

    private fun checkNetwork() {
        // When context is null, let yields null and the comparison with true fails, so the
        // placeholder is shown.
        if (context?.let { NetworkStateUtils.hasNetworkCapability(it) }==true) {
            fragmentView.findViewById<View>(R.id.empty).visibility = View.GONE
        } else {
            fragmentView.findViewById<View>(R.id.empty).visibility = View.VISIBLE
        }
        // The page load starts even without a network; a later NetworkEvent reloads it.
        initData()
    }

    private fun initData(){
        WebViewSetting(fragmentView.findViewById(R.id.tvContent),fragmentView.findViewById(R.id.progressBar))
                .newsSetting("https://home.example/#/home?trackid=${TractIdMd5.getTractId()}",AppBaseContext.mContext!!)
        // The isRegistered check keeps a second onCreateView on the same instance from registering
        // twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun networkChange(event: NetworkEvent){
        // Only the exact strings "WIFI" and "NET" count as connected; any other value shows the
        // placeholder.
        if(event.networkType=="WIFI"||event.networkType=="NET"){
            fragmentView.findViewById<WebView>(R.id.tvContent).reload()
            fragmentView.findViewById<View>(R.id.empty).visibility = View.GONE
        } else {
            fragmentView.findViewById<View>(R.id.empty).visibility = View.VISIBLE
        }
    }

    /**
     * This is not an override; it returns true only when it consumed the back press by going back
     * in the WebView history.
     */
    fun onKeyDown(keyCode: Int,  event: KeyEvent?): Boolean {
        // view!! throws if this is called while the fragment has no view.
        if(keyCode == KeyEvent.KEYCODE_BACK && view!!.findViewById<WebView>(R.id.tvContent).canGoBack()){
            fragmentView.findViewById<WebView>(R.id.tvContent).goBack();//返回上个页面
            return true;
        }
        return false
    }

    /**
     * This runs in onDestroy rather than onDestroyView, so it relies on fragmentView still
     * referring to the last inflated layout.
     */
    override fun onDestroy() {
        fragmentView.findViewById<WebView>(R.id.tvContent).destroy()
        EventBus.getDefault().unregister(this);
        super.onDestroy()
    }
}
