/*
 * Hosts the app's four bottom tabs and runs the checks made when it starts. initData starts an
 * update check, registers with EventBus and the network monitor, and sends the cached access token
 * for validation. It then builds the tabs from three parallel arrays and opens tab 0. A failed
 * token check clears the cached login fields and the shared token, and tab switches are gated on
 * login and a cached idCard. Network changes are re-posted as NetworkEvent strings, and Back must
 * be pressed twice within two seconds to finish.
 */
package com.torvomex.citybrain.main

import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torvomex.citybrain.R
import com.torvomex.citybrain.base.AppBaseContext
import com.torvomex.citybrain.base.BaseActivity
import com.torvomex.citybrain.event.NetworkEvent
import com.torvomex.citybrain.function.login.LoginActivity
import com.torvomex.citybrain.function.login.LoginManager
import com.torvomex.citybrain.function.updata.InitUpdateDelegate
import com.torvomex.citybrain.function.updata.UpdateManager
import com.torvomex.citybrain.main.fastcar.view.fastCarFragment
import com.torvomex.citybrain.main.home.view.NewHomeFragment
import com.torvomex.citybrain.main.jkcode.view.jkCodeFragment
import com.torvomex.citybrain.main.user.view.UserFragment
import com.torvomex.citybrain.network.api.RemoteApiClient
import com.torvomex.citybrain.util.ActivityIntel
import com.torvomex.citybrain.util.CacheUtils
import com.torvomex.citybrain.util.GsonUtil
import com.torvomex.citybrain.util.UIHelper
import com.torvomex.citybrain.util.network.NetworkMonitorManager
import com.torvomex.citybrain.util.network.enums.NetworkState
import com.torvomex.citybrain.util.network.interfaces.NetworkMonitor
import com.torvomex.citybrain.util.view.MainFragmentTabHost
import com.cytedor.train.util.InitAppUpdateCallback
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity(){

    /**
     * Time in milliseconds of the last Back press that showed the exit toast; it starts at 0, so
     * the first press always shows the toast.
     */
    private var mPressedTime: Long = 0
    private lateinit var mTabHost: MainFragmentTabHost

    /**
     * mFragmentArray, mImageArray and mTextArray are read by the same index, so position i in each
     * describes tab i; the tab loop walks mFragmentArray's indices, so the other two must be at
     * least as long and in the same order.
     */
    private val mFragmentArray = arrayOf(
            NewHomeFragment::class.java,
            jkCodeFragment::class.java,
            fastCarFragment::class.java,
            UserFragment::class.java)

    private val mImageArray = intArrayOf(
            R.drawable.tab_home_btn,
            R.drawable.tab_jkcode_btn,
            R.drawable.tab_fastcar_btn,
            R.drawable.tab_user_btn)

    private val mTextArray = intArrayOf(
            R.string.home,
            R.string.jkCode,
            R.string.qinqin,
            R.string.user)

    /**
     * 记录access_token验证结果
     */
    companion object {
        // Reset to an empty string when the server reports the cached access token as not valid.
        var token: String = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun setContentView() {
        setContentView(R.layout.activity_main)
    }

    override fun initPresent() {

    }

    override fun initData() {
        // init updateManager
        initUpdateManager()

        EventBus.getDefault().register(this)
        NetworkMonitorManager.getInstance().register(this)

        //验证token是否过期
        onCheckToken()

        mTabHost = findViewById(R.id.tabhost)
        // setup must run before any addTab call; tab content is placed in the container with id
        // realtabcontent.
        mTabHost.setup(this, supportFragmentManager, R.id.realtabcontent)

        for (i in mFragmentArray.indices) {
            // The tab's tag is the label text from mTextArray, which onKeyDown compares against
            // fragment tags.
            val tabSpec = mTabHost.newTabSpec(getString(mTextArray[i])).setIndicator(getTabItemView(i))
            mTabHost.addTab(tabSpec, mFragmentArray[i], null)
            // 设置Tab按钮的背景
            mTabHost.tabWidget.getChildAt(i).setBackgroundResource(R.drawable.selector_tab_background)
        }

        mTabHost.tabWidget.dividerDrawable = null
        // 点击精快码
        mTabHost.tabWidget.getChildAt(1).setOnClickListener { view: View? ->
            if(LoginManager.isLogin()){
                // Tab 1 opens only through this listener: a logged-in user without a cached idCard
                // goes to the approve screen, one with it gets the tab, and a logged-out user goes
                // to LoginActivity with 1.
                var idCard = CacheUtils.getString("idCard")
                if(idCard.isNullOrBlank()){
                    ActivityIntel.gotoApprove(this)
                }else{
                    mTabHost.currentTab = 1
                }
            } else {
                LoginActivity.start(this, 1)
            }
        }
        // 点击亲亲车
        mTabHost.tabWidget.getChildAt(2).setOnClickListener { view: View? ->
            mTabHost.currentTab = 2
        }
        // Opens the home tab only after all tabs and listeners are in place.
        setTabBtn(0)
    }

    /**
     * init updateManager
     */
    private fun initUpdateManager() {
        // Called first in initData, so the update check starts before the token check and tab
        // setup.
        UpdateManager.getInstance().execute(this, InitUpdateDelegate(false), InitAppUpdateCallback(this))
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val list = supportFragmentManager.fragments
        // Takes the fragment of the current tab; when it is a jkCodeFragment, every key is handed
        // to it and consumed, so onBackPressed is not reached.
        val currentFragment = list.find { it.tag == mTabHost.currentTabTag }
        if(currentFragment is jkCodeFragment){
            currentFragment.onKeyDown(keyCode, event)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onViewClick() {

    }

    /**
     * 验证access_token是否过期
     */
    private fun onCheckToken() {
        // The request is asynchronous, so the tabs are built before the result arrives; a network
        // error only logs and leaves the cache as it was.
        RemoteApiClient.getCheckToken(CacheUtils.getString("accessToken"), object : StringCallback() {
            override fun onError(call: Call?, e: Exception?, id: Int) {
                Log.e("mainActivity", "网路失败")
            }
            override fun onResponse(response: String?, id: Int) {

                Log.e("mainActivity", response)
                val result = GsonUtil.COMMON_GSON.gson.fromJson(response, CheckTokenResponse::class.java)
                // Only a response whose success flag is false clears the cached login data,
                // writing empty strings so later idCard checks in this class find it blank.
                if (!result.success) { //false则把所有的先关数据清空
                    CacheUtils.putString(AppBaseContext.mContext, "idCard", "")
                    CacheUtils.putString(AppBaseContext.mContext, "accessToken","")
                    token = ""
                    CacheUtils.putString(AppBaseContext.mContext, "refreshToken","")
                    CacheUtils.putString(AppBaseContext.mContext, "userName", "")
                    CacheUtils.putString(AppBaseContext.mContext, "code","")
                    CacheUtils.putString(AppBaseContext.mContext, "id","")
                    CacheUtils.putString(AppBaseContext.mContext, "telephone","")
                    CacheUtils.putString(AppBaseContext.mContext, "trackid","")
                    CacheUtils.putString(AppBaseContext.mContext, "uuid","")
                    CacheUtils.putString(AppBaseContext.mContext, "user_head","")
                }
            }
        })
    }

    /**
     * 设置tabBtn
     * @param tabNum
     */
    fun setTabBtn(tabNum: Int) {
        mTabHost.currentTab = tabNum
    }

    /**
     * 接收打开某一页的Event
     * @param tabEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun intentTabBtn(tabEvent: TabEvent) {
        // A blank idCard sends the user to the approve screen whatever tab was asked for. With an
        // idCard, current 0 does nothing and any other value becomes the current tab, e.g. current
        // 2 opens the third tab.
        val idCard = CacheUtils.getString("idCard") ?: ""
        if(idCard.isNullOrBlank()){
            ActivityIntel.gotoApprove(this)
        }else{
            if(tabEvent.current==0){
                return
            } else {
                mTabHost.currentTab = tabEvent.current
            }
        }
    }

    // 直接注解订阅并处理网络状态数据
    @NetworkMonitor
    fun onNetWorkStateChange(networkState: NetworkState) {
        // CELLULAR is posted as NET; any other state posts nothing.
        when (networkState) {
            NetworkState.NONE -> EventBus.getDefault().post(NetworkEvent("NONE"))
            NetworkState.WIFI -> EventBus.getDefault().post(NetworkEvent("WIFI"))
            NetworkState.CELLULAR -> EventBus.getDefault().post(NetworkEvent("NET"))
            else -> {
            }
        }
    }

    /**
     * 设置tabitem
     * @param index
     * @return
     */
    private fun getTabItemView(index: Int): View {
        // Inflates a new indicator view for one tab, using the icon and label at the same index of
        // the parallel arrays.
        val view = View.inflate(this, R.layout.tab_item_view, null)
        val imageView = view.findViewById<ImageView>(R.id.imageview)
        imageView.setImageResource(mImageArray[index])
        val textView = view.findViewById<TextView>(R.id.textview)
        textView.setText(mTextArray[index])
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the two register calls in initData.
        EventBus.getDefault().unregister(this)
        NetworkMonitorManager.getInstance().unregister(this)
    }

    override fun onBackPressed() {
        val mNowTime = System.currentTimeMillis()
        // Example: a press at 10000 ms shows the toast and stores 10000; a next press at 11500 ms
        // gives 1500, not above 2000, so the activity finishes, while one at 12500 ms would show
        // the toast again.
        if (mNowTime - mPressedTime > 2000) {
            UIHelper.showToastAsCenter(this, "再按一次退出程序")
            mPressedTime = mNowTime
        } else {
            finish()
        }
    }


    /**
     * Posted through EventBus to intentTabBtn; current is the tab index to open.
     */
    class TabEvent {
        var current = 0
    }

    class RefreshEvent {
        var current = 0
    }
}
