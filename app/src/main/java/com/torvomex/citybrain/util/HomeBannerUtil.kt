/*
 * Fills a ConvenientBanner with Img items. setBannerData registers HomeBannerViewHolderCreator,
 * which yields one HomeBannerViewHolder per page, adds a two-image page indicator and a click
 * listener that passes the clicked Img to mOnClickCallback, and then starts auto-turning. Each
 * holder shows a rounded, translucent image that Glide loads from the image base address plus the
 * item's resourceurl. The companion's resetWidthHeight sizes a view to the screen width minus
 * spacing, at a given aspect ratio.
 */
package com.torvomex.citybrain.util

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.Holder
import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.makeramen.roundedimageview.RoundedImageView
import com.torvomex.citybrain.R
import com.torvomex.citybrain.base.AppBaseContext
import com.torvomex.citybrain.main.home.model.Img
import com.torvomex.citybrain.public_.Variable

class HomeBannerUtil {
    /**
     * Must be set for clicks to have any effect; while it is null, clicks are ignored.
     */
    var mOnClickCallback: ((Img) -> Unit)? = null

    fun setBannerData(bannerItemList: List<Img>, bannerView: ConvenientBanner<*>, autoTurningTime: Long = 3500) {
        bannerView
                .setPages(HomeBannerViewHolderCreator, bannerItemList)
                .setPageIndicator(intArrayOf(R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused))
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(object : OnItemClickListener {
                    // Indexes bannerItemList by position, so this list must stay the one the
                    // banner displays.
                    override fun onItemClick(position: Int) {
                        mOnClickCallback?.invoke(bannerItemList[position])
                    }
                })

        bannerView.startTurning(autoTurningTime)
    }

    private fun onBannerItemClicked(bannerItemBO: Img) {
    }

    class HomeBannerViewHolder : Holder<Img> {

        /**
         * Set in createView and reused by UpdateUI, so createView must run first for each holder.
         */
        private var imageView: RoundedImageView? = null

        override fun createView(context: Context): View {
            imageView = RoundedImageView(context)
            imageView!!.scaleType = ImageView.ScaleType.CENTER_CROP
            // An alpha of 0.8 leaves every banner image slightly see-through.
            imageView!!.alpha = 0.8f
            imageView!!.cornerRadius = context.resources.getDimension(R.dimen.dp_8)
            return imageView!!
        }

        override fun UpdateUI(context: Context, position: Int, data: Img) {
            // Only an exactly empty resourceurl shows the placeholder directly. Any other value is
            // appended to the image base, and the same placeholder is shown while loading and on
            // error.
            if (data.resourceurl == "")
                // Loading with the application context ties the request to the app rather than to
                // an activity lifecycle.
                Glide.with(AppBaseContext.instance.application)
                        .load(R.mipmap.ic_h_perch).into(imageView!!)
            else {
                val options = RequestOptions().error(R.mipmap.ic_h_perch).placeholder(R.mipmap.ic_h_perch)
                Glide.with(AppBaseContext.instance.application)
                        .load(Variable.HTTP_IMAGE + data.resourceurl)
                        .apply(options).into(imageView!!)
            }
        }
    }

    companion object {

        /**
         * Height keeps the widthX:heightY ratio of the computed width. For example, a 1080 px
         * screen with 96 px space gives width 984, and with widthX 2 and heightY 1 the height is
         * 492.
         */
        fun resetWidthHeight(context: Context, view: View, widthX: Int, heightY: Int,
                             marginLeft: Int = context.resources.getDimension(R.dimen.dp_16).toInt(),
                             marginTop: Int = context.resources.getDimension(R.dimen.dp_12).toInt(),
                             marginRight: Int = context.resources.getDimension(R.dimen.dp_16).toInt(),
                             marginBottom: Int = context.resources.getDimension(R.dimen.dp_12).toInt(),
                             space: Float = context.resources.getDimension(R.dimen.dp_16) * 2
        ) {
            var widthPixels = DimenUtil.getScreenWidth() - space
            var layoutParams = RelativeLayout.LayoutParams(widthPixels.toInt(), (widthPixels / widthX * heightY).toInt())
            // The left and right values are set as start and end margins, so they swap in
            // right-to-left layouts.
            layoutParams.setMarginStart(marginLeft)
            layoutParams.setMarginEnd(marginRight)
            layoutParams.topMargin = marginTop
            layoutParams.bottomMargin = marginBottom
            view.layoutParams = layoutParams
        }

    }


    interface OnClickListener {
        fun onClickImg()
    }
}
