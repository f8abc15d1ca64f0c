/*
 * Binds VegetableTypeBeanItem rows for a pop-up list, putting each item's name in tvSort. A
 * selected item gets white text on one button background, and an unselected item gets c92 text on
 * the c56 background.
 */
package com.torvomex.citybrain.util.view.popwindow

import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvomex.citybrain.R
import com.torvomex.citybrain.function.index.fragments.vegetables.VegetableTypeBeanItem

class PopWindowsAdapter(data: List<VegetableTypeBeanItem>, @LayoutRes layout: Int) :
    BaseQuickAdapter<VegetableTypeBeanItem, BaseViewHolder>(layout, data) {

    /**
     * Both branches set the colour and background, so a recycled row never keeps the styling of
     * its previous item.
     */
    override fun convert(helper: BaseViewHolder, item: VegetableTypeBeanItem) {
        if (item.isSelect) {
            helper.setTextColor(R.id.tvSort, ContextCompat.getColor(mContext, R.color.white))
            helper.setBackgroundRes(R.id.tvSort, R.drawable.selector_btn_bg)
        } else {
            helper.setTextColor(R.id.tvSort, ContextCompat.getColor(mContext, R.color.c92))
            helper.setBackgroundRes(R.id.tvSort, R.drawable.selector_btn_c56_bg)
        }
        helper.setText(R.id.tvSort, item.name)
    }
}
