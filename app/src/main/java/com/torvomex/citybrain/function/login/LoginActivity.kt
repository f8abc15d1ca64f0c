/*
 * Runs a phone-number login: a send tap checks the typed number has 11 characters, starts a
 * 60-second countdown on the send label and asks the server for a verification code. A login tap
 * posts the phone, code, device token and a device string, caches the returned tokens, then
 * fetches the user profile. When the profile reply succeeds, it caches the profile fields, starts
 * the approval flow if no ID card is on record, posts a tab event with the index passed to start,
 * and closes the screen. tvSend and timeCount are lateinit, so initData must run before a send tap
 * or onDestroy reads them.
 */
package com.torvomex.citybrain.function.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.torvomex.citybrain.R
import com.torvomex.citybrain.approve.ApproveUtil
import com.torvomex.citybrain.base.AppBaseContext
import com.torvomex.citybrain.base.BaseActivity
import com.torvomex.citybrain.main.MainActivity
import com.torvomex.citybrain.main.user.model.UserResponse
import com.torvomex.citybrain.network.api.RemoteApiClient
import com.torvomex.citybrain.public_.Variable
import com.torvomex.citybrain.util.CacheUtils
import com.torvomex.citybrain.util.GsonUtil
import com.torvomex.citybrain.util.UIHelper
import com.zhy.http.okhttp.callback.StringCallback

import okhttp3.Call

import org.greenrobot.eventbus.EventBus

/**
 * Describe: 登录/注册 VC
 */
class LoginActivity : BaseActivity() {
    /**
     * 定时器
     */
    private lateinit var timeCount: TimeCount
    /**
     * Assigned in initData and handed to TimeCount, which switches its text, colour and enabled
     * state while counting.
     */
    private lateinit var tvSend: TextView

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
    }

    companion object {
        /**
         * 打开登录页，current 为登录后要切换到的页签
         */
        fun start(context: Context, current: Int = 0){
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra("current", current)
            context.startActivity(intent)
        }
    }
    override fun setContentView() {
        setContentView(R.layout.activity_login)
    }

    /**
     * Read from the "current" extra in initData, with 0 when the extra is missing, and copied into
     * the TabEvent posted after the profile loads.
     */
    private var current: Int = 0
    override fun initData() {
        tvSend = findViewById(R.id.tvSend)

        // The timer built below runs 60000 ms in 1000 ms steps, so the label counts down in whole
        // seconds from about 60.
        current =  intent.getIntExtra("current", 0)
        /**
         * 设置定时器，后面是总时间和每次间隔时间
         * 在这个方法里首先设置定时器
         */
        timeCount = TimeCount(this@LoginActivity, tvSend, 60 * 1000, 1000)

    }


    override fun initPresent() {

    }

    override fun onViewClick() {
        tvSend.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                getVerify()
            }

        })

        //登录
        findViewById<Button>(R.id.btnLogin).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                login()
            }

        })
        //返回
        findViewById<TextView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }

        })
    }

    /**
     * 登录
     */
    private fun login() {
        // Only the length is checked. Any other length stops here with a toast and sends no
        // request.
        if (findViewById<AutoCompleteTextView>(R.id.edLoginPhone).getText().length != 11) {
            UIHelper.showToastAsCenter(this, "请输入正确的手机号")
            return
        }
        // These three values are joined with no separator into deviceModel, so "M", "X" and "13"
        // become "MX13".
        var manufacturer = Build.MANUFACTURER//设备厂商
        var model = Build.MODEL //设备型号
        var release = Build.VERSION.RELEASE //设备系统版本

        var phone = findViewById<AutoCompleteTextView>(R.id.edLoginPhone).text.toString()
        var code = findViewById<AutoCompleteTextView>(R.id.edLoginCode).text
        // The body is built by string templates, and devicetype is always "1".
        val json =
            "{\"phoneNo\":\"$phone\",\"code\":\"$code\",\"devicetoken\":\"${Variable.DEVICETOKEN}\",\"devicetype\":\"1\",\"deviceModel\":\"" + manufacturer + model + release + "\"}"
        RemoteApiClient.login(json,object : StringCallback() {
            override fun onError(call: Call?, e: Exception?, id: Int) {
                UIHelper.showToastAsCenter(this@LoginActivity, "网络失败")
            }

            override fun onResponse(response: String?, id: Int) {
                // success is a nullable Boolean, so the == true test below treats a missing flag
                // as a failed login.
                val userResponse = GsonUtil.COMMON_GSON.gson.fromJson(response, LoginResponse::class.java)

                if (userResponse?.success == true) {
                    // accessToken is the key LoginManager.isLogin reads, so storing a non-blank
                    // value here makes the app count as logged in.
                    CacheUtils.putString(AppBaseContext.mContext, "accessToken", userResponse?.data?.tokenDTO?.userToken)
                    CacheUtils.putString(AppBaseContext.mContext, "refreshToken", userResponse?.data?.tokenDTO?.refreshToken)
                    CacheUtils.putString(AppBaseContext.mContext, "code", userResponse?.data?.tokenDTO?.code)
                    CacheUtils.putString(AppBaseContext.mContext, "id", userResponse?.data?.id)
                    // This is the typed text. getUserInfo later overwrites "telephone" with the
                    // value the server returns.
                    CacheUtils.putString(AppBaseContext.mContext, "telephone",findViewById<AutoCompleteTextView>(R.id.edLoginPhone).text.toString())
                    MainActivity.token = userResponse?.data?.tokenDTO?.userToken!!
                    getUserInfo()
                } else {
                    UIHelper.showToastAsCenter(this@LoginActivity, "登录失败")
                }
            }

        })
    }

    /**
     * 获取验证码
     */
    private fun getVerify() {
        if (findViewById<AutoCompleteTextView>(R.id.edLoginPhone).text.length == 11) {
            // The countdown starts before the request, so the label is disabled at once and
            // repeated taps are blocked while onTick keeps it disabled.
            timeCount.start()
            findViewById<AutoCompleteTextView>(R.id.edLoginCode).isFocusable = true
            findViewById<AutoCompleteTextView>(R.id.edLoginCode).isFocusableInTouchMode = true
            findViewById<AutoCompleteTextView>(R.id.edLoginCode).requestFocus()
            findViewById<AutoCompleteTextView>(R.id.edLoginCode).findFocus()
            RemoteApiClient.getVerifyCode("{\"phoneNo\":\"" + findViewById<AutoCompleteTextView>(R.id.edLoginPhone).getText() + "\"}",object : StringCallback(){
                override fun onError(call: Call?, e: Exception?, id: Int) {
                    UIHelper.showToastAsCenter(this@LoginActivity, "网络失败")
                    // cancel stops further ticks, and the direct onFinish call restores the label.
                    // With cancel alone, the label would stay disabled and show the last count.
                    timeCount.cancel()
                    timeCount.onFinish()
                }

                override fun onResponse(response: String?, id: Int) {
                    // Any reply counts as sent, because the body is not read.
                    UIHelper.showToastAsCenter(this@LoginActivity, "发送成功")

                }

            })
        } else {
            UIHelper.showToastAsCenter(this, "请输入正确的手机号")
        }
    }

    /**
     * 获取userInfo
     */
    private fun getUserInfo() {
        RemoteApiClient.getUserInfo(object : StringCallback(){
            override fun onError(call: Call?, e: Exception?, id: Int) {
                UIHelper.showToastAsCenter(this@LoginActivity, "网络失败")
            }

            override fun onResponse(response: String?, id: Int) {
                Log.e("userFragment", response)

                val userResponse: UserResponse = GsonUtil.COMMON_GSON.gson.fromJson(
                    response,
                    UserResponse::class.java
                )
                // A failed reply has no profile to cache, and the screen stays for another try.
                if (!userResponse.success) {
                    UIHelper.showToastAsCenter(this@LoginActivity, "登录失败")
                    return
                }
                //判断用户是否认证，进行相应跳转
                UIHelper.showToastAsCenter(this@LoginActivity, "登录成功")
                // idCard and userName fall back to "" when null. telephone, uuid and imgurl are
                // passed through as returned.
                CacheUtils.putString(
                    AppBaseContext.mContext,
                    "idCard",
                    userResponse.data!!.idCard ?: ""
                )

                CacheUtils.putString(AppBaseContext.mContext, "userName", userResponse.data!!.userName ?: "")
                CacheUtils.putString(AppBaseContext.mContext, "telephone", userResponse.data!!.telephone)
                CacheUtils.putString(AppBaseContext.mContext, "uuid", userResponse.data!!.uuid)
                CacheUtils.putString(AppBaseContext.mContext, "user_head", userResponse.data!!.imgurl)
                // A null or empty idCard starts the approval flow, and the event and finish below
                // still run after it.
                if (userResponse.data!!.idCard.isNullOrEmpty()) {
                    ApproveUtil(this@LoginActivity).start()
                }
                // Carries the tab index given to start, so a subscriber can switch to that tab
                // once this screen closes.
                EventBus.getDefault().post(MainActivity.TabEvent().apply {
                    current = this@LoginActivity.current
                })
                finish()
            }

        })
    }

    override fun onDestroy() {
        // The countdown would otherwise keep ticking on this closed screen's views.
        timeCount.cancel()
        super.onDestroy()
    }

    /**
     * 按钮的倒计时
     *
     */
    class TimeCount(private val context: Context, private val tvSend: TextView, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        /**
         * Puts the original text back and enables the label again. It runs when the timer ends and
         * is also called directly from getVerify's error path.
         */
        @SuppressLint("ResourceAsColor")
        override fun onFinish() { //倒计时结束
            tvSend.setText(R.string.getCode)
            tvSend.setTextColor(ContextCompat.getColor(context, R.color.c_blue_40da))
            tvSend.isEnabled = true
        }

        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {

            //在倒计时过程中用于显示还剩多少秒
            tvSend.isEnabled = false
            tvSend.setTextColor(ContextCompat.getColor(context, R.color.c_blue_40da))
            // Integer division drops the remainder, so 45300 ms shows 45.
            tvSend.text = "${millisUntilFinished / 1000}秒后重新获取"
        }
    }

}
