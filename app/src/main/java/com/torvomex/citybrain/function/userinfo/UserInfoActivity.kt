/*
 * Shows the cached user profile and lets the user replace the avatar. Name, ID number, phone and
 * avatar path all come from CacheUtils, and the ID number and phone are masked before display.
 * Tapping the avatar opens a popup that starts the picture selector. onActivityResult then passes
 * the pick to setPhoto, which uploads the file through RemoteApiClient, caches its path under
 * "user_head" and redraws the avatar. A separate path, getOssToken, fetches temporary credentials,
 * puts the image straight into the OSS bucket on a background thread, and then sends the object
 * name to the server through onUserAvatar.
 */
package com.torvomex.citybrain.function.userinfo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.makeramen.roundedimageview.RoundedImageView
import com.torvomex.citybrain.R
import com.torvomex.citybrain.base.BaseActivity
import com.torvomex.citybrain.function.userinfo.contart.UserInfoContract
import com.torvomex.citybrain.function.userinfo.present.UserInfoPresenter
import com.torvomex.citybrain.network.api.RemoteApiClient
import com.torvomex.citybrain.util.ActivityIntel
import com.torvomex.citybrain.util.CacheUtils
import com.torvomex.citybrain.util.GsonUtil
import com.torvomex.citybrain.util.PictureSelectorUtil
import com.torvomex.citybrain.util.UIHelper
import com.torvomex.citybrain.util.view.popwindow.HeadimgPop
import com.zhy.http.okhttp.callback.StringCallback

import java.io.File

import okhttp3.Call

/**
 * @description 用户信息
 */
class UserInfoActivity : BaseActivity(), UserInfoContract.View {
    /**
     * Created on the first avatar tap and reused for later taps.
     */
    private var headimgPop: HeadimgPop? = null
    /**
     * Read once, when the activity is constructed, so a bucket cached after that point is not seen
     * by this instance.
     */
    private val BUCKET_NAME = CacheUtils.getString("bucket")
    private val END_POINT = "oss-cn-hangzhou.aliyuncs.com"

    companion object {
        /**
         * Passes no extras because the screen reads everything it shows from CacheUtils.
         */
        fun start(context: Context) {
            val intent = Intent(context, UserInfoActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun setContentView() {
        setContentView(R.layout.activity_user_info)
    }

    private var presenter: UserInfoPresenter = UserInfoPresenter()

    /**
     * Draws the cached avatar before attaching the view to the presenter. The cached value may be
     * a local file path written by setPhoto.
     */
    override fun initPresent() {
        val avatar = findViewById<RoundedImageView>(R.id.imageView2)
        setUserAvatar(avatar, CacheUtils.getString("user_head"))
        presenter.setView(this)
    }

    override fun onViewClick() {
        findViewById<TextView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        // The listener is set again on every tap, but the same popup instance is kept.
        findViewById<ConstraintLayout>(R.id.ivAvatar).setOnClickListener {
            if (headimgPop == null) {
                headimgPop = HeadimgPop(this)
            }

            headimgPop?.setHeadimgPopListener(this, object : HeadimgPop.HeadimgPopListener {
                override fun onTake_photo() {
                    // The two PictureSelectorUtil forms are what separate the two menu choices.
                    // Their results come back through onActivityResult.
                    PictureSelectorUtil(this@UserInfoActivity)
                    headimgPop?.dismissPop()
                }

                override fun onSystem_ablum() {
                    PictureSelectorUtil(this@UserInfoActivity, 1)
                    headimgPop?.dismissPop()
                }
            })
            headimgPop?.showPop(this@UserInfoActivity.window.decorView)
        }
    }

    /**
     * Skips both the memory and disk caches so a changed image is fetched again even when the path
     * is unchanged. The placeholder shows while loading and on any load error.
     */
    fun setUserAvatar(imageView: ImageView, photoPath: String) {
        //用户头像
        val mRequestOptions = RequestOptions()
            .placeholder(R.mipmap.ic_user_head)
            .error(R.mipmap.ic_user_head)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
        Glide.with(this).load(photoPath).apply(mRequestOptions).into(imageView)
    }

    /**
     * Cancelled picks are ignored. The gallery result and the camera result share one handler.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    setPhoto(data)
                }
                PictureConfig.REQUEST_CAMERA -> {
                    setPhoto(data)
                }
            }
        }
    }


    /**
     * Expects at least one selected item and uses only the first one.
     */
    private fun setPhoto(data: Intent?) {
        // 图片选择结果回调
        val selectList = PictureSelector.obtainMultipleResult(data)

        // 优先取压缩后的路径，没有则取原图路径
        val path = selectList[0].compressPath ?: selectList[0].path
        //上传头像
        upLoadPhoto(File(path))
        // The path is cached right after the upload is started, before its result arrives, so the
        // new avatar stays on this device even if the upload fails.
        CacheUtils.putString("user_head", path)
        //显示头像
        setUserAvatar(findViewById(R.id.imageView2), path)
    }


    /**
     * The remote name is built from the current time in milliseconds, for example
     * "headImage1234567890123.jpeg".
     */
    private fun upLoadPhoto(file: File) {
        RemoteApiClient.upLoadPhoto("headImage" + System.currentTimeMillis().toString() + ".jpeg",file,
            object : StringCallback() {
                override fun onError(call: Call?, e: Exception?, id: Int) {
                    Log.d("UserInfoActivity", "图片上传失败")
                    UIHelper.showToastAsCenter(this@UserInfoActivity, "上传失败")
                }

                override fun onResponse(response: String?, id: Int) {
                    UIHelper.showToastAsCenter(this@UserInfoActivity, "保存成功")
                }
            })
    }

    /**
     * If storage is not mounted, sdDir stays null, and toString on a nullable value returns the
     * text "null" rather than a null result.
     */
    fun getSDPath(): String? {
        var sdDir: File? = null
        val sdCardExist = (Environment.getExternalStorageState()
                == Environment.MEDIA_MOUNTED)
        if (sdCardExist) {
            // 获取根目录
            sdDir = Environment.getExternalStorageDirectory()
        }
        return sdDir.toString()
    }


    /**
     * headImage is a local file path that the OSS SDK reads when it runs the put.
     */
    fun getOssToken(headImage: String) {
        RemoteApiClient.getOssToken(object : StringCallback() {
            override fun onError(call: Call?, e: Exception?, id: Int) {
                UIHelper.showToastAsCenter(this@UserInfoActivity, "上传失败")
            }

            override fun onResponse(response: String?, id: Int) {
                // 响应中含临时密钥，不写入日志
                Log.e("UserInfoActivity", "accept: 请求成功")
                val data: OssRequestData =
                    GsonUtil.COMMON_GSON.getGson().fromJson(response, OssRequestData::class.java)
                // The status is compared as the string "200". Any other value shows the failure
                // toast and uploads nothing.
                if (data.StatusCode == "200") {
                    val mOSSClient = getOSSClient(
                        data.AccessKeyId,
                        data.AccessKeySecret,
                        data.SecurityToken
                    )
                    // The cached prefix is joined into the format string before formatting, and
                    // then %s is replaced by the cached telephone. For example, prefix "p/" and
                    // telephone "T" give "p/android/T/headImage1234567890123.jpg".
                    val name = String.format(
                        CacheUtils.getString("avatar_object_name") + "android/%s/headImage" + System.currentTimeMillis()
                            .toString() + ".jpg",
                        CacheUtils.getString("telephone")
                    )
                    // Takes the bucket, the object key and the local file path, in that order.
                    val put = PutObjectRequest(BUCKET_NAME, name, headImage)
                    // The put is a blocking network call, so it runs off the main thread.
                    Thread { try {
                        // Blocks this worker thread until OSS answers or throws one of the two
                        // exceptions caught below.
                        val result: PutObjectResult = mOSSClient.putObject(put)
                        Log.d("PutObject", "UploadSuccess")
                        Log.d("ETag", result.eTag)
                        Log.d("RequestId", result.requestId)
                        // Runs only after a successful put and sends the object key, not the local
                        // path, so the server can record where the avatar is stored.
                        onUserAvatar(name)
                    } catch (ex: ClientException) {
                        // 本地异常如网络异常等
                        ex.printStackTrace()
                    } catch (ex: ServiceException) {
                        // 服务异常
                        Log.e("RequestId", ex.requestId)
                        Log.e("ErrorCode", ex.errorCode)
                        Log.e("HostId", ex.hostId)
                        Log.e("RawMessage", ex.rawMessage)
                    } }.start()
                } else {
                    UIHelper.showToastAsCenter(this@UserInfoActivity, "上传失败")
                }
            }

        })
    }

    /**
     * Tells the server the new avatar object name. A success is only logged, and a failure shows a
     * toast.
     */
    private fun onUserAvatar(fileName: String) {
        //上传到服务器
        RemoteApiClient.updateAvatar(fileName,
            object : StringCallback() {
                override fun onError(call: Call?, e: Exception?, id: Int) {
                    UIHelper.showToastAsCenter(this@UserInfoActivity, "上传失败")
                }

                override fun onResponse(response: String?, id: Int) {
                    Log.e("UserInfoActivity", "accept: 请求成功$response")
                }

            })
    }

    /**
     * A new client is built for each token response, so each put signs with the credentials that
     * were just issued.
     */
    private fun getOSSClient(
        accessKeyId: String,
        accessKeySecret: String,
        securityToken: String
    ): OSSClient {
        val credentialProvider = OSSStsTokenCredentialProvider(
            accessKeyId,
            accessKeySecret,
            securityToken
        )
        return OSSClient(
            this,
            END_POINT,
            credentialProvider
        )
    }

    override fun initData() {
        val titleName = findViewById<TextView>(R.id.titleName)
        titleName.text = getString(R.string.user_info)


        val tvName = findViewById<TextView>(R.id.tvName)
        val userName = CacheUtils.getString("userName")
        tvName.text = userName

        //身份证信息
        val tvIdCard = findViewById<TextView>(R.id.tvIdCard)
        //是否认证
        val idCard = CacheUtils.getString("idCard")
        // When the ID is missing, the status text turns grey, the badge is hidden and the row
        // becomes a link to verification.
        if (idCard.isNullOrBlank()) {
            findViewById<TextView>(R.id.tvApproveStatus).text =
                getString(R.string.approve_false)
            findViewById<TextView>(R.id.tvApproveStatus).setTextColor(
                ContextCompat.getColor(this, R.color.c_cc)
            )
            findViewById<ImageView>(R.id.ivApproveStatus).visibility = View.GONE

            tvIdCard.text = "请实名认证"
            findViewById<TextView>(R.id.tvIdCard).setTextColor(
                ContextCompat.getColor(this, R.color.c_cc)
            )
            findViewById<ConstraintLayout>(R.id.clApprove).setOnClickListener {
                // The cache is checked again at click time, so once verification has stored an ID,
                // tapping the row does nothing.
                if (CacheUtils.getString("idCard").isNullOrBlank()) {
                    ActivityIntel.gotoApprove(this);
                }
            }
        } else {
            findViewById<TextView>(R.id.tvApproveStatus).text =
                getString(R.string.approve_true)
            findViewById<TextView>(R.id.tvApproveStatus).setTextColor(
                ContextCompat.getColor(this, R.color.black)
            )
            findViewById<ImageView>(R.id.ivApproveStatus).visibility = View.VISIBLE

            // Needs at least 15 characters. replace swaps every occurrence of characters 3 to 14
            // for 15 stars, so "ABC123456789012XYZ" becomes "ABC***************XYZ", which is
            // longer than the input.
            tvIdCard.text =
                idCard.replace(idCard.substring(3, 15), "***************")
        }

        //手机号码
        val tvPhone = findViewById<TextView>(R.id.tvPhone)
        val telephone = CacheUtils.getString("telephone")

        // Needs at least 7 characters. Characters 3 to 6 are replaced by six stars, so
        // "12345678901" becomes "123******8901".
        tvPhone.text = telephone.replace(telephone.substring(3, 7), "******")

    }

    override fun setMessage(bean: Int) {

    }

}
