/*
 * Builds an about screen that shows the app version read through VersionUtil. It also wires a row
 * that opens a MyAlertDialog inflated from dialog_img_, and two text links that open web pages
 * through ActivityIntel.gotoWebView. All view lookups and listeners are set up in initData, while
 * the initPresent and onViewClick overrides are empty. Other screens open it through the companion
 * start method.
 */
package com.torvomex.citybrain.function.setting

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.torvomex.citybrain.R
import com.torvomex.citybrain.base.BaseActivity
import com.torvomex.citybrain.util.ActivityIntel
import com.torvomex.citybrain.util.VersionUtil
import com.torvomex.citybrain.util.view.MyAlertDialog

class AboutUsActivity:BaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_aboutus)
        // The title is written straight after setContentView, because findViewById can only find
        // the title view once the layout is inflated.
        findViewById<TextView>(R.id.titleName).text = "关于我们"
    }
    override fun initPresent() {
    }
    override fun onViewClick() {
    }
    override fun initData() {
        findViewById<TextView>(R.id.ivBack).setOnClickListener { finish() }
        val num = findViewById<TextView>(R.id.version_code)
        num.text = "${if("https://citybrain.example/preapi/" == "https://citybrain.example/api/"){"当前版本:v"} else {"当前版本:"}}${VersionUtil.getVersionName(this)} "
        findViewById<ConstraintLayout>(R.id.message_setting).setOnClickListener {
            // A new dialog is built on every tap, so nothing is kept between taps.
            val dialog = MyAlertDialog(this,R.layout.dialog_img_).setTitle("二维码")
            dialog.setContent("").setPositiveButton("").setNegativeButton("").show()
            // This is called after show, and lets a tap outside the dialog dismiss it.
            dialog.setCanceledOnTouchOutside(true)
        }
        val userAgreement = findViewById<TextView>(R.id.userAgreement)
        val privacyAgreement = findViewById<TextView>(R.id.privacyAgreement)
        userAgreement.setOnClickListener {
            ActivityIntel.gotoWebView(this,"https://citybrain.example/h5/user-agreement.html","用户协议")
        }
        privacyAgreement.setOnClickListener {
            ActivityIntel.gotoWebView(this,"https://citybrain.example/h5/privacy-agreement.html","隐私协议")
        }
    }
    companion object {
        fun start(context:Context) {
            val intent = Intent(context, AboutUsActivity::class.java)
            context.startActivity(intent)
        }
    }
}
