/*
 * Navigation helpers that start screens from a Context, several of them gated by
 * LoginManager.isLogin() and some also by a cached "idCard" value read through CacheUtils. A gated
 * method starts LoginActivity when the user is logged out. Once past that gate, a missing or blank
 * idCard leads either to ApproveUtil or to a centered toast instead of the target screen. Most
 * methods that take a nullable Context do nothing on null, but gotoSetting, gotoApprove and the
 * logged-in path of the tabbed gotoLogin need it non-null.
 */
package com.torvomex.citybrain.util

import android.content.Context
import android.content.Intent

import com.torvomex.citybrain.approve.ApproveUtil
import com.torvomex.citybrain.base.WebBaseActivity
import com.torvomex.citybrain.function.account.AccountSecurityActivity
import com.torvomex.citybrain.function.appraise.AppraiseActivity
import com.torvomex.citybrain.function.feedback.FeedBackActivity
import com.torvomex.citybrain.function.index.VegetableIndexActivity
import com.torvomex.citybrain.function.login.LoginActivity
import com.torvomex.citybrain.function.login.LoginManager
import com.torvomex.citybrain.function.message.MessageCenterActivity
import com.torvomex.citybrain.function.message.MessageCenterDetailActivity
import com.torvomex.citybrain.function.more.MoreActivity
import com.torvomex.citybrain.function.notification.notificationActivity
import com.torvomex.citybrain.function.search.SearchActivity
import com.torvomex.citybrain.function.setting.AboutUsActivity
import com.torvomex.citybrain.function.setting.SettingActivity
import com.torvomex.citybrain.function.userinfo.UserInfoActivity
import com.torvomex.citybrain.main.GuidePageActivity
import com.torvomex.citybrain.main.MainActivity

object ActivityIntel {
    /**
     * When logged out, opens LoginActivity with the tab. When logged in without an idCard, starts
     * approval. Otherwise the context must be the MainActivity, which is cast and told to switch
     * to the tab.
     */
    fun gotoLogin(context: Context?, tab: Int) {
        if (!LoginManager.isLogin()) {
            if (null != context) {
                LoginActivity.start(context, tab)
            }
        } else {
            val idCard = CacheUtils.getString("idCard")
            if (null == idCard || idCard.isBlank()) {
                ApproveUtil(context!!).start()
            } else {
                (context as MainActivity).setTabBtn(tab)
            }
        }
    }

    /**
     * 判断是否登录
     */
    fun gotoLogin(context: Context?): Boolean {
        // Returns false only when logged out and a context is given; a null context returns true
        // even when logged out, and nothing is opened.
        if (!LoginManager.isLogin() && null != context) {
            LoginActivity.start(context)
            return false
        }
        return true
    }

    /**
     * Same as the four-argument overload with share set to an empty string.
     */
    fun gotoWebView(context: Context?, url: String, title: String) {
        if (null != context) {
            WebBaseActivity.start(context, url, title, "")
        }
    }

    fun gotoWebView(context: Context?, url: String, title: String, share: String) {
        if (null != context) {
            WebBaseActivity.start(context, url, title, share)
        }
    }

    /**
     * Opens FeedBackActivity only when logged in and LoginActivity otherwise; a null context does
     * nothing in either case.
     */
    fun gotoFeedBack(context: Context?) {
        if (!LoginManager.isLogin()) {
            if (null != context) {
                LoginActivity.start(context)
            }
        } else {
            if (null != context) {
                FeedBackActivity.start(context)
            }
        }
    }

    fun gotoSetting(context: Context?) {
        // Context must be non-null, and no login check is made.
        SettingActivity.start(context!!)
    }

    fun gotoMoreActivity(context: Context?) {
        if (null != context) {
            MoreActivity.start(context)
        }
    }

    /**
     * Same login gate as gotoFeedBack, leading to AccountSecurityActivity.
     */
    fun gotoAccountSecurity(context: Context?) {
        if (!LoginManager.isLogin()) {
            if (null != context) {
                LoginActivity.start(context)
            }
        } else {
            if (null != context) {
                AccountSecurityActivity.start(context)
            }
        }
    }

    fun gotoUserInfo(context: Context?) {
        val isLogin: Boolean = LoginManager.isLogin()
        if (!isLogin) {
            if (null != context) {
                LoginActivity.start(context)
            }
        } else {
            //判断实名认证
            if (null != context) {
                // A logged-in user with no idCard, or a whitespace-only one, gets a centered toast
                // and stays put instead of reaching UserInfoActivity.
                val idCard = CacheUtils.getString("idCard")
                if (idCard == null||idCard.isBlank()) {
                    UIHelper.showToastAsCenter(context, "请先实名认证")
                } else {
                    UserInfoActivity.start(context)
                }
            }
        }
    }

    //进入认证
    fun gotoApprove(context: Context?) {
        // Starts approval without checking login or idCard; context must be non-null.
        val approveUtil = ApproveUtil(context!!)
        approveUtil.start()
    }

    fun gotoMainActivity(context: Context) {
        // Explicit Intent carrying no extras or flags.
        val intent = Intent()
        intent.setClass(context, MainActivity::class.java)
        context.startActivity(intent)
    }

    fun gotoGuidePageActivity(context: Context) {
        val intent = Intent()
        intent.setClass(context, GuidePageActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * The remaining helpers take a non-null Context and call each screen's start method directly,
     * with no login check.
     */
    fun gotoSearchActivity(context: Context) {
        SearchActivity.start(context)
    }

    fun gotoAppraise(context: Context) {
        AppraiseActivity.start(context)
    }

    fun gotoMessageCenterActivity(context: Context) {
        MessageCenterActivity.start(context)
    }

    fun gotoNotificationActivity(context: Context) {
        notificationActivity.start(context)
    }

    /**
     * Forwards the message id and title unchanged.
     */
    fun gotoMessageCenterDetailActivity(context: Context, id: String, title: String) {
        MessageCenterDetailActivity.start(context, id, title)
    }

    fun gotoVegetableIndexActivity(context: Context) {
        VegetableIndexActivity.start(context)
    }

    fun gotoAboutUsActivity(context: Context) {
        AboutUsActivity.start(context)
    }
}
