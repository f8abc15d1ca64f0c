/*
 * Inflates item_home_scene into itself and, in setLoadImage, fills it with data. Glide loads up to
 * three scene images into ivLeft, ivRight and ivRight1, and each one is wired to report its scene
 * through onClickCallBack. The method then builds a HomeBannerUtil over bannerView for the banner
 * items, and a banner tap opens a web view. Each call attaches new click listeners, which replace
 * the earlier ones.
 */
package com.torvomex.citybrain.util.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.torvomex.citybrain.R
import com.torvomex.citybrain.main.home.model.Img
import com.torvomex.citybrain.public_.Variable
import com.torvomex.citybrain.util.ActivityIntel
import com.torvomex.citybrain.util.HomeBannerUtil
import com.torvomex.citybrain.util.StringUtil
import kotlinx.android.synthetic.main.item_home_scene.view.*

class SceneView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.item_home_scene, this, true)
    }

    // Must be set before any scene image is tapped, because the listeners invoke it through !!.
    var onClickCallBack: ((Img) -> Unit)? = null

    fun setLoadImage(bannerItemList: List<Img>, sceneList: List<Img>) {

        // The same drawable serves as placeholder and error image: ic_h_perch for the two right
        // images and ic_perch for the left one below.
        val optionsHPerch = RequestOptions().apply {
            error(R.mipmap.ic_h_perch)
            placeholder(R.mipmap.ic_h_perch)
        }

        val optionsPerch = RequestOptions().apply {
            error(R.mipmap.ic_perch)
            placeholder(R.mipmap.ic_perch)
        }

        // The three images show the first three scenes; a shorter list leaves the rest as they are.
        if (sceneList.isNotEmpty()) {

            // The image address is the scene's resourceurl appended to a fixed prefix; a null
            // resourceurl would be inserted as text by the string template.
            Glide.with(context)
                .load("https://portal.example/pre${sceneList[0].resourceurl}")
                .apply(optionsPerch)
                .into(ivLeft)
            ivLeft.setOnClickListener {
                this.onClickCallBack!!.invoke(sceneList[0])
            }
        }
        if (sceneList.size > 1) {
            Glide.with(context)
                .load("https://portal.example/pre${sceneList[1].resourceurl}")
                .apply(optionsHPerch)
                .into(ivRight)
            ivRight.setOnClickListener {
                this.onClickCallBack!!.invoke(sceneList[1])
            }
        }
        if (sceneList.size > 2) {
            Glide.with(context)
                .load("https://portal.example/pre${sceneList[2].resourceurl}")
                .apply(optionsHPerch)
                .into(ivRight1)
            ivRight1.setOnClickListener {
                this.onClickCallBack!!.invoke(sceneList[2])
            }
        }

        /*绑定数据执行刷新*/
        HomeBannerUtil.resetWidthHeight(context, bannerView, 1029, 255, 0, 0, 0, 0)
        // A fresh HomeBannerUtil is created on every call; it binds the data straight to
        // bannerView and hides the page dots.
        HomeBannerUtil().also {
            it.setBannerData(bannerItemList, bannerView, 100000000)
            bannerView.setPointViewVisible(false)
            // Inside this lambda, it refers to the tapped banner item, not to the HomeBannerUtil
            // from also; its appurl passes through StringUtil.replaceString with
            // Variable.parameter before the page opens.
            it.mOnClickCallback = {
                ActivityIntel.gotoWebView(
                    context,
                    StringUtil.replaceString(it.appurl, Variable.parameter), "民生直达"
                )
            }
        }

    }
}
