/*
 * Builds the onboarding pager: each page shows an image and a text image taken at the same index
 * from two lists of drawable ids, and the page count comes from Images alone. Tapping the text on
 * the third page opens a consent dialog whose body comes from settingContent. Accepting it stores
 * the firstLogin flag, asks for coarse and fine location, then opens MainActivity and finishes the
 * host activity. Each page view also serves as its own key object, which isViewFromObject and
 * destroyItem rely on.
 */
package com.torvomex.citybrain.main.adapter

import android.Manifest
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter

import com.tbruyelle.rxpermissions2.RxPermissions
import com.torvomex.citybrain.R
import com.torvomex.citybrain.main.MainActivity
import com.torvomex.citybrain.util.ActivityIntel
import com.torvomex.citybrain.util.CacheUtils
import com.torvomex.citybrain.util.view.MyAlertDialog

import io.reactivex.functions.Consumer

//新手引导页
class GuidePageViewPagerAdapter(
        var Images: List<Int>,
        var Texts: List<Int>,
        var activity: AppCompatActivity
): PagerAdapter() {
    /**
     * The page is inflated with a null parent, so no layout params come from the container. The
     * same view is added to the container and returned, which is why equality in isViewFromObject
     * finds it and destroyItem can cast it back to View.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        //1. 创建View, 将View添加到container
        val page = LayoutInflater.from(activity).inflate(R.layout.item_guidepage,null)
        page.findViewById<ImageView>(R.id.image).setImageResource(Images[position])
        // Texts is read at the same position as Images, so it needs at least getCount() entries or
        // this throws IndexOutOfBoundsException.
        page.findViewById<ImageView>(R.id.text).setImageResource(Texts[position])
        // Only index 2 gets the consent handler; with fewer than three images no page can reach
        // MainActivity this way.
        if(position==2){
            page.findViewById<ImageView>(R.id.text).setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    MyAlertDialog(activity,R.layout.dialog_scroll)
                        .setTitle("用户协议与隐私政策")
                        .setContent("")
                        .setContentTxt(settingContent())
                        .setNegativeButton("不同意")
                        .setPositiveButton("同意并继续")
                        .onPositive(object : MyAlertDialog.OnCloseListener{
                            override fun onClick(dialog: Dialog, flag: Boolean) {
                                // The flag is written before permissions are asked, so it stays
                                // set even if the user later denies them; the dialog's flag
                                // argument is not read.
                                CacheUtils.putBoolean("firstLogin",true)
                                // RxPermissions emits one combined Boolean for both permissions,
                                // true only when all are granted.
                                val rxPermissions = RxPermissions(activity)
                                rxPermissions
                                    .request(
                                        Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.ACCESS_FINE_LOCATION
                                    )
                                    .subscribe(object : Consumer<Boolean>{
                                        // granted is never checked, so MainActivity opens and this
                                        // activity finishes whether the location permissions were
                                        // granted or denied.
                                        override fun accept(granted: Boolean) {
                                            val intent = Intent()
                                            intent.setClass(activity, MainActivity::class.java)
                                            activity.startActivity(intent)
                                            activity.finish()
                                        }
                                    })
                            }
                        })
                        .show()
                }
            })
        }
        container.addView(page)
        return page
    }


    /**
     * Clickable ranges are set by character offsets into the fixed text, so editing any of the
     * appended strings moves the offsets the spans need.
     */
    internal fun settingContent(): SpannableStringBuilder {
        val ssb = SpannableStringBuilder()
        // userAgreementClick covers 《服务协议》 and opens the user agreement. privacyPolicyClick covers
        // 《隐私政策》 and opens the privacy page.
        val userAgreementClick  = object:ClickableSpan(){
            override fun onClick ( widget: View) {
                ActivityIntel.gotoWebView(activity,"https://agreement.example/h5/user-agreement.html","用户协议")
            }}

        val privacyPolicyClick  = object:ClickableSpan(){
            override fun onClick ( widget: View) {
                ActivityIntel.gotoWebView(activity,"https://agreement.example/h5/privacy-agreement.html","隐私协议")
            }}
        ssb.append("感谢您信任并使用本APP。\n" +
                "当您使用本APP前，请仔细阅读《隐私政策》、《服务协议》，了解我们对您个人信息的处理规则及申请权限的目的，尤其是加粗部分，请重点阅读。\n\n" +
                "我们深知个人隐私的重要性，在您使用我们的产品和服务时所提供的个人信息将只用于本《隐私政策》中规定的用途。为了您更好的使用本APP，请您在使用前仔细阅读并确认您已经充分理解本《隐私政策》的内容同时了解我们的权限使用。\n\n如您同意")

        ssb.append("《隐私政策》")
        // 196 是上面正文的长度，即《隐私政策》的起始位置
        ssb.setSpan(privacyPolicyClick,196,ssb.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // start is taken before the append, so it is the offset where "和《服务协议》" begins.
        val start = ssb.length
        ssb.append("和《服务协议》")
        // 跳过“和”字，只让《服务协议》可点击
        ssb.setSpan(userAgreementClick,start + 1,ssb.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        ssb.append("，请点击“同意并继续”开始使用我们的产品和服务。")
        return ssb
    }

    /**
     * Removes the view that instantiateItem returned for this position.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }


    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    /**
     * Only Images sets the page count; Texts is assumed to match it.
     */
    override fun getCount(): Int {
        return Images.size
    }

}
