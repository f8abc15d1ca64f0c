/*
 * Runs the splash screen and decides where the app goes next. initData branches on the cached
 * firstLogin flag: when it is false the guide page opens after one second, and when it is true an
 * advert list is fetched. After that, the ad screen, a missing advert or a failed request all lead
 * to the main screen. Every jump is posted on mHandler with a delay and finishes this activity.
 */
package com.torvomex.citybrain.main.welcome

import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.torvomex.citybrain.R
import com.torvomex.citybrain.base.AppBaseContext
import com.torvomex.citybrain.base.BaseActivity
import com.torvomex.citybrain.base.BaseHttpResponse
import com.torvomex.citybrain.network.api.RemoteApiClient
import com.torvomex.citybrain.util.ActivityIntel
import com.torvomex.citybrain.util.CacheUtils
import com.torvomex.citybrain.util.GsonUtil
import com.zhy.http.okhttp.callback.StringCallback

import java.lang.reflect.Type

import okhttp3.Call

class WelcomeActivity : BaseActivity() {
    /**
     * All delayed navigation goes through this one handler, which lets onDestroy cancel every
     * pending jump at once.
     */
    private var mHandler: Handler = Handler()

    override fun setContentView() {
        setContentView(R.layout.welcome)
    }

    override fun initPresent() {

    }

    override fun initData() {
        if (CacheUtils.getBoolean("firstLogin")) {
            getImages()
        } else {
            mHandler.postDelayed(Runnable {
                ActivityIntel.gotoGuidePageActivity(this@WelcomeActivity)
                finish()
            }, 1000)
        }
    }

    override fun onViewClick() {

    }


    fun setAdvertising(bean: WelcomeImageBean) {

        if (bean.resourceurl.isNullOrEmpty()) {//图片地址为空
            mHandler.postDelayed(Runnable {
                ActivityIntel.gotoMainActivity(this@WelcomeActivity)
                finish()
            }, 1000)
        } else {
            // With an advert, the skip button appears and the image loads from a fixed base
            // address plus resourceurl. The app moves on after three seconds unless the user
            // skips.
            findViewById<TextView>(R.id.tvJump).visibility = View.VISIBLE
            Glide.with(AppBaseContext.instance!!.getApplication())
                .load("https://citybrain.example/pre" + bean.resourceurl)
                .into(findViewById<ImageView>(R.id.img))
            val jumpRunnable = Runnable {
                ActivityIntel.gotoMainActivity(this@WelcomeActivity)
                finish()
            }
            findViewById<TextView>(R.id.tvJump).setOnClickListener {
                // The timed jump is removed first; without this, the main screen would open a
                // second time when the three seconds end.
                mHandler.removeCallbacks(jumpRunnable);
                ActivityIntel.gotoMainActivity(this@WelcomeActivity)
                finish()
            }

            mHandler.postDelayed(jumpRunnable, 3000)

        }

    }

    override fun onDestroy() {
        // A navigation still pending when the splash screen is left goes with it.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun getImages() {

        RemoteApiClient.getAdvertising(object : StringCallback() {
            override fun onError(call: Call?, e: Exception?, id: Int) {
                // A failed request still leaves the splash after one second, only without an
                // advert.
                mHandler.postDelayed(Runnable {
                    ActivityIntel.gotoMainActivity(this@WelcomeActivity)
                    finish()
                }, 1000)
            }

            override fun onResponse(json: String?, id: Int) {
                Log.e("request", json)
                val type: Type =
                    object : TypeRefrence<BaseHttpResponse<ArrayList<WelcomeImageBean>>>() {}.getType()

                val data: BaseHttpResponse<ArrayList<WelcomeImageBean>> =
                    GsonUtil.COMMON_GSON.gson.fromJson(json, type)
                // 无广告数据时直接进入主页
                if (data.data.isNullOrEmpty()) {
                    mHandler.postDelayed(Runnable {
                        ActivityIntel.gotoMainActivity(this@WelcomeActivity)
                        finish()
                    }, 1000)
                } else {
                    // Only the first advert in the list is shown; the others are ignored.
                    setAdvertising(data.data[0])
                }

            }
        })

    }

}
