/*
 * Settings screen that shows the logout entry only when logged in and fills a version label. Row
 * taps go through ActivityIntel to a web page, the notification screen and the about-us screen.
 * Logout asks for confirmation in a MaterialDialog. On confirm, logout first posts
 * MainActivity.RefreshEvent on the default EventBus, then blanks the stored token and user fields
 * through CacheUtils and clears MainActivity.token. After that the screen finishes and a centred
 * toast is shown. View lookups in initData and onViewClick depend on activity_user_setting having
 * been inflated in setContentView.
 */
package com.torvomex.citybrain.function.setting

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.torvomex.citybrain.R
import com.torvomex.citybrain.base.AppBaseContext
import com.torvomex.citybrain.base.BaseActivity
import com.torvomex.citybrain.function.login.LoginManager
import com.torvomex.citybrain.main.MainActivity
import com.torvomex.citybrain.util.ActivityIntel
import com.torvomex.citybrain.util.CacheUtils
import com.torvomex.citybrain.util.UIHelper
import com.torvomex.citybrain.util.VersionUtil
import org.greenrobot.eventbus.EventBus

class SettingActivity : BaseActivity() {

    override fun setContentView() {
        setContentView(R.layout.activity_user_setting)
    }

    companion object {
        fun start(context:Context) {
            val intent = Intent(context, SettingActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initData() {
        // Hiding the logout entry with GONE when logged out means its click handler cannot be
        // reached by tapping, and the rows below close up the gap.
        if(!LoginManager.isLogin()){
            findViewById<TextView>(R.id.tvLogout).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.tvLogout).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.titleName).text = getString(R.string.setting)
        val tvNum = findViewById<TextView>(R.id.tvNum)
        tvNum.text = "${if("https://citybrain.example/preapi/" == "https://citybrain.example/api/"){"正式"} else {"预发"}}${VersionUtil.getVersionName(this)} "
    }

    override fun initPresent() {

    }



    override fun onViewClick() {
        findViewById<TextView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<ConstraintLayout>(R.id.about).setOnClickListener {
            ActivityIntel.gotoWebView(this,"https://citybrain.example/h5/appsynopsis.html","App简介")
        }

        findViewById<ConstraintLayout>(R.id.message_setting).setOnClickListener {
            ActivityIntel.gotoNotificationActivity(this)
        }

        findViewById<ConstraintLayout>(R.id.about_us).setOnClickListener {
            ActivityIntel.gotoAboutUsActivity(this)
        }

        findViewById<TextView>(R.id.tvLogout).setOnClickListener {
            MaterialDialog.Builder(this)
                .content("确认退出登录吗？")
                .positiveText(R.string.ensure)
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    // The order is logout, then finish, then the toast. The toast can still use
                    // this activity as its context because finish only requests that the activity
                    // close.
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        logout()
                        finish()
                        UIHelper.showToastAsCenter(this@SettingActivity, "退出登录成功")
                    }
                })
                .negativeText(R.string.cancel).show()
        }
    }


    fun logout() {
            // The event is posted before any stored value is blanked. A subscriber that runs on
            // the posting thread may therefore still read the old token and user fields.
            EventBus.getDefault().post(MainActivity.RefreshEvent())

            // Each key is overwritten with an empty string rather than removed.
            CacheUtils.putString(AppBaseContext.mContext, "accessToken", "")
            // The in-memory token is cleared together with the stored accessToken so the two stay
            // in agreement.
            MainActivity.token = ""
            CacheUtils.putString(AppBaseContext.mContext,"refreshToken", "")
            CacheUtils.putString(AppBaseContext.mContext,"userName","")
            CacheUtils.putString(AppBaseContext.mContext,"code","")
            CacheUtils.putString(AppBaseContext.mContext,"id","")
            CacheUtils.putString(AppBaseContext.mContext,"telephone","")
            CacheUtils.putString(AppBaseContext.mContext,"trackid","")
            CacheUtils.putString(AppBaseContext.mContext,"uuid","")
            CacheUtils.putString(AppBaseContext.mContext,"user_head","")
            CacheUtils.putString(AppBaseContext.mContext,"idCard","")
    }
}
