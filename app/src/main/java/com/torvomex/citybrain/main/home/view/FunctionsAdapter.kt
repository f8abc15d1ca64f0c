/*
 * Binds FunctionsBean rows into two layouts, title rows (type 1) and body rows (type 2), chosen
 * for each item by its itemType. Title rows show only the name. Body rows also load an icon with
 * Glide, and every icon request shares one error and placeholder image.
 */
package com.torvomex.citybrain.main.home.view

import android.widget.ImageView

import androidx.annotation.LayoutRes

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvomex.citybrain.R
import com.torvomex.citybrain.main.home.model.FunctionsBean

class FunctionsAdapter(data: List<FunctionsBean>, @LayoutRes layoutTitle: Int, @LayoutRes layoutBody: Int) :
    BaseMultiItemQuickAdapter<FunctionsBean, BaseViewHolder>(data) {

    /**
     * The numbers registered here are the values convert matches on item.itemType, so both places
     * must change together.
     */
    init {
        addItemType(1, layoutTitle)
        addItemType(2, layoutBody)
    }
    override fun convert(helper: BaseViewHolder, item: FunctionsBean) {
        when (item.itemType) {
            1 -> {
                helper.setText(
                    R.id.tvName,
                    item.app_name
                )
            }
            2 -> {
                helper.setText(
                    R.id.tvName,
                    item.app_name
                )
                val imageView: ImageView = helper.getView(R.id.tvImage)
                val options = RequestOptions().error(R.mipmap.ic_zw).placeholder( R.mipmap.ic_zw)
                // The "更多" entry uses a bundled icon, and a blank name gets the placeholder image
                // itself. Any other name loads app_img appended to a fixed address prefix.
                if (item.app_name=="更多"){
                    Glide.with(mContext).load(
                        R.mipmap.ic_more
                    ).apply(options).into(imageView)
                }else if (item.app_name==""){
                    Glide.with(mContext).load(
                        R.mipmap.ic_zw
                    ).apply(options).into(imageView)
                }else{
                    Glide.with(mContext).load(
                        "https://citybrain.example/pre" + item.app_img
                    ).apply(options).into(imageView)
                }
            }
        }
    }
}
