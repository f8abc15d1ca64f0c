/*
 * Builds the user tab. On every resume it re-reads cached user data and login state, then rebinds
 * the header, avatar, verification badge and all menu row click handlers. Login state decides the
 * header text, its background and clickability, and whether the verification badge shows;
 * logged-out users get a header that opens login. Menu rows open other screens through
 * ActivityIntel, the system dialer, an app store or a share popup. The only state kept between
 * resumes is the lazily created share popup.
 */
package com.torvomex.citybrain.main.user.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.makeramen.roundedimageview.RoundedImageView
import com.torvomex.citybrain.R
import com.torvomex.citybrain.approve.ApproveUtil
import com.torvomex.citybrain.base.AppBaseContext
import com.torvomex.citybrain.base.BaseFragment
import com.torvomex.citybrain.function.login.LoginManager
import com.torvomex.citybrain.util.ActivityIntel
import com.torvomex.citybrain.util.CacheUtils
import com.torvomex.citybrain.util.ShareUtil
import com.torvomex.citybrain.util.UIHelper
import com.torvomex.citybrain.util.view.popwindow.SharePop
import com.umeng.commonsdk.statistics.common.DeviceConfig

class UserFragment : BaseFragment() {

    /**
     * Created on the first share tap and then kept for the fragment's life, so later taps show the
     * same popup instead of building a new one.
     */
    private var sharePop: SharePop? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated layout is registered with the base class through setFragmentView; init
        // finds its views through getFragmentView, so this registration has to happen before the
        // first resume.
        val inflate: View = inflater.inflate(R.layout.fragment_user, container, false)
        setFragmentView(inflate)
        return getFragmentView()
    }

    override fun onResume() {
        super.onResume()
        // Rebinding on every resume, rather than once in onCreateView, lets the header and badge
        // pick up a login, logout or verification made on another screen when the user comes back.
        init()
    }

    private fun init() {
        // 获取头像
        val imageView2 = requireView().findViewById<RoundedImageView>(R.id.imageView2)
        // The avatar path comes from the cache; if loading it fails, the default head image set in
        // setUserAvatar is shown instead.
        setUserAvatar(
            imageView2,
            CacheUtils.getString("user_head")
        )

        // Both branches set the header's text, background and clickability, so whatever an earlier
        // resume left on the view is overwritten.
        if (LoginManager.isLogin()) {
            // The greeting joins a fixed welcome prefix with the cached user name. Turning
            // clickability off below matters because a login listener set during an earlier
            // logged-out resume stays attached to this view.
            getFragmentView().findViewById<TextView?>(R.id.tvHead).text =
                "欢迎您" + "," + CacheUtils.getString("userName")
            // 不可点击
            getFragmentView().findViewById<TextView?>(R.id.tvHead).isClickable = false
            // 文本背景色
            getFragmentView().findViewById<TextView?>(R.id.tvHead).background =
                ContextCompat.getDrawable(
                    AppBaseContext.instance!!.getApplication(), R.drawable.shape_user_name_bg
                )

            // 实名认证
            getFragmentView().findViewById<TextView?>(R.id.tvApprove).visibility = View.VISIBLE
            // The badge text comes from the cached ID card: a null or blank value gives the
            // not-verified string, and any other value gives the verified one.
            getFragmentView().findViewById<TextView?>(R.id.tvApprove).text =
                if (CacheUtils.getString("idCard").isNullOrBlank()) getString(
                    R.string.approve_false
                ) else getString(R.string.approve_true)

            getFragmentView().findViewById<TextView?>(R.id.tvApprove)
                .setOnClickListener(object : View.OnClickListener {
                    // The cache is checked again at tap time. Once an ID card is stored, a tap
                    // does nothing, even before the next resume updates the badge text.
                    override fun onClick(view: View?) {
                        // 未认证
                        if (CacheUtils.getString("idCard").isNullOrBlank()) {
                            ApproveUtil(requireContext()).start()
                        }
                    }
                })


        } else {
            // 文本背景色
            getFragmentView().findViewById<TextView?>(R.id.tvHead).background =
                ContextCompat.getDrawable(
                    requireContext(), R.mipmap.ic_btn
                )
            // 可以点击
            getFragmentView().findViewById<TextView?>(R.id.tvHead).isClickable = true
            // Logged out, the header works as a login button that opens the login screen on tap.
            getFragmentView().findViewById<TextView?>(R.id.tvHead).text = "登录"
            getFragmentView().findViewById<TextView?>(R.id.tvHead)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        ActivityIntel.gotoLogin(requireContext())
                    }
                })

            // 实名认证
            getFragmentView().findViewById<TextView?>(R.id.tvApprove).visibility = View.GONE
            // Clearing the phone text keeps details from an earlier logged-in session off the
            // screen.
            getFragmentView().findViewById<TextView?>(R.id.tvPhone).text = ""
        }


        //用户信息
        getFragmentView().findViewById<ConstraintLayout?>(R.id.userInfo).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    ActivityIntel.gotoUserInfo(requireContext())
                }
            })

        //用户反馈
        getFragmentView().findViewById<ConstraintLayout?>(R.id.feedback).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    ActivityIntel.gotoFeedBack(requireContext())
                }
            })

        //设置
        getFragmentView().findViewById<ConstraintLayout?>(R.id.setting).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    ActivityIntel.gotoSetting(requireContext())
                }
            })

        //拨打电话
        getFragmentView().findViewById<ConstraintLayout?>(R.id.callService).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call, so no call permission is needed. FLAG_ACTIVITY_NEW_TASK
                    // starts the dialer in its own task.
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.data = Uri.parse("tel:0000-00000000")
                    startActivity(intent)
                }
            })

        //评价产品
        getFragmentView().findViewById<ConstraintLayout?>(R.id.evaluation_product)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The market URI is built from this app's own package name so that a store app
                    // can open its listing.
                    val marketPkg = "market://details?id=" + DeviceConfig.getPackageName(context)
                    val marketIntent = Intent(Intent.ACTION_VIEW)
                    marketIntent.setData(Uri.parse(marketPkg))
                    // On a device with no app that handles market links, startActivity throws
                    // ActivityNotFoundException; it is caught and a centred toast is shown instead
                    // of a crash.
                    try {
                        startActivity(marketIntent)
                    } catch (e: ActivityNotFoundException) {
                        UIHelper.showToastAsCenter(requireContext(), "未找到应用市场")
                    }
                }
            })

        //账户安全
        getFragmentView().findViewById<ConstraintLayout?>(R.id.account_security).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    ActivityIntel.gotoAccountSecurity(requireContext())
                }
            })

        //分享
        getFragmentView().findViewById<ConstraintLayout?>(R.id.share).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                // The popup is built once from the host activity and reused afterwards; each tap
                // anchors it on the activity's decor view.
                if (sharePop == null) {
                    sharePop = SharePop(activity)
                }
                sharePop?.showPop(activity?.window?.decorView)
                // The listener is set again on every tap. Each share option sends
                // ShareUtil.SHARE_URL through ShareUtil and then closes the popup.
                sharePop?.setShareClickListener(object : SharePop.ShareClickListener {
                    override fun shareWeChat() {
                        ShareUtil.onShareWeChat(activity, ShareUtil.SHARE_URL)
                        sharePop!!.dismissPop()
                    }

                    override fun shareMoment() {
                        ShareUtil.onShareWeChatFriend(activity, ShareUtil.SHARE_URL)
                        sharePop!!.dismissPop()
                    }
                })

            }
        })
    }

    /**
     * Glide is bound to this fragment, so the request follows its lifecycle. The same default head
     * image shows while loading and on error. Disk caching is off while memory caching stays on,
     * so an image at the same path is downloaded again once its memory entry is gone.
     */
    fun setUserAvatar(imageView: ImageView, photoPath: String) {
        val options = RequestOptions()
        options.placeholder(R.mipmap.ic_user_head)
        options.error(R.mipmap.ic_user_head)
        options.skipMemoryCache(false)
        options.diskCacheStrategy(DiskCacheStrategy.NONE)

        Glide.with(this).load(photoPath).apply(options).into(imageView)
    }


}
