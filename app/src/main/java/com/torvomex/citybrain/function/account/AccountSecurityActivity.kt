/*
 * Screen that reads the cached phone number and idCard once, when it is built, and has no
 * presenter or network calls.
 */
package com.torvomex.citybrain.function.account

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.torvomex.citybrain.R
import com.torvomex.citybrain.base.BaseActivity
import com.torvomex.citybrain.util.CacheUtils

/**
 * 账户安全: the cached phone number (masked) and verification state.
 */
class AccountSecurityActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AccountSecurityActivity::class.java))
        }
    }

    override fun setContentView() {
        setContentView(R.layout.activity_account_security)
    }

    override fun initPresent() {
    }

    override fun initData() {
        findViewById<TextView>(R.id.titleName).text = "账户安全"
        // getString returns "" for a key that has never been written, instead of null.
        val telephone = CacheUtils.getString("telephone")
        // Masked as on the user info screen: 13812345678 becomes 138******5678.
        findViewById<TextView>(R.id.tvSecurityPhone).text = telephone.replace(telephone.substring(3, 7), "******")
        // Shows verified when a non-blank idCard is cached, as written by ApproveUtil or
        // UserInfoPresenter; an empty string from UserInfoPresenter counts as unverified.
        findViewById<TextView>(R.id.tvSecurityApprove).text =
            getString(if (CacheUtils.getString("idCard").isNullOrBlank()) R.string.approve_false else R.string.approve_true)
    }

    override fun onViewClick() {
        // Back is the only click handled here, and it just closes the screen.
        findViewById<TextView>(R.id.ivBack).setOnClickListener {
            finish()
        }
    }
}
