/*
 * Fetches grouped app entries from the remote API and shows them in a HomeTabRecyclerView.
 * initData sets the title and then calls getAppList. The StringCallback parses the response into
 * AppInfoGroupData. On success it flattens the groups into one list and attaches the click
 * handler; on failure it shows a centered toast. Each tap must pass ActivityIntel.gotoLogin before
 * a non-empty link opens in a web view.
 */
package com.torvomex.citybrain.function.more

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.torvomex.citybrain.R
import com.torvomex.citybrain.base.AppBaseContext
import com.torvomex.citybrain.base.BaseActivity
import com.torvomex.citybrain.main.home.model.FunctionsBean
import com.torvomex.citybrain.network.api.RemoteApiClient
import com.torvomex.citybrain.public_.Variable
import com.torvomex.citybrain.util.ActivityIntel
import com.torvomex.citybrain.util.GsonUtil
import com.torvomex.citybrain.util.StringUtil
import com.torvomex.citybrain.util.UIHelper
import com.torvomex.citybrain.util.view.HomeTabRecyclerView
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call

class MoreActivity : BaseActivity() {

    override fun setContentView() {
        setContentView(R.layout.activity_more)
    }

    override fun initPresent() {

    }

    override fun initData() {
        findViewById<TextView>(R.id.titleName).text = "更多应用"
        getAppList()
    }

    override fun onViewClick() {
        findViewById<TextView>(R.id.ivBack).setOnClickListener {
            finish()
        }
    }

    companion object {
        /**
         * Launches the screen from any Context with no extras, since the list is loaded when the
         * screen opens.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, MoreActivity::class.java))
        }
    }

    private fun getAppList() {

        RemoteApiClient.getListappinfogroup(object : StringCallback() {
            override fun onError(call: Call?, e: Exception?, id: Int) {
                UIHelper.showToastAsCenter(AppBaseContext.mContext,"服务器失败")
            }
            override fun onResponse(response: String?, id: Int) {
                // Parses the whole body into AppInfoGroupData, whose success, data and message
                // fields drive the branch below.
                val appBean= GsonUtil.COMMON_GSON.gson.fromJson(response,AppInfoGroupData::class.java)
                if(appBean.success){
                    val list= arrayListOf<FunctionsBean>()
                    // Order matters here: each header entry comes before its group's apps, so a
                    // group of 3 apps adds 4 entries to the list.
                    for (i in appBean.data){
                        // group header entry followed by the group's apps
                        list.add(FunctionsBean("",0,i.groupname,"",0,"","",0.0,1))
                        for (j in 0 until  i.appinfolist.size){
                            list.add(i.appinfolist[j])
                        }
                    }
                    // Binds the flattened list, using R.layout.item_app as the item layout.
                    findViewById<HomeTabRecyclerView>(R.id.tabRecycler).setRecyclerView(list, 2, null, layoutId = R.layout.item_app)
                    // The login check runs first: if gotoLogin returns false the tap is dropped.
                    // Empty links are ignored even after login passes.
                    findViewById<HomeTabRecyclerView>(R.id.tabRecycler).setOnItemClickListener { linkUrl, title ->
                        if (!ActivityIntel.gotoLogin(this@MoreActivity)) {
                            return@setOnItemClickListener
                        }
                        if(linkUrl!=""){
                            // Before the web view opens, the link goes through
                            // StringUtil.replaceString with Variable.parameter, along with the
                            // tapped title and "share".
                            ActivityIntel.gotoWebView(this@MoreActivity, StringUtil.replaceString(linkUrl, Variable.parameter), title, "share")
                        }
                    }

                }else{
                    // When success is false, the toast shows the server's message.
                    UIHelper.showToastAsCenter(AppBaseContext.mContext,appBean.message)
                }
            }
        })


    }
}
