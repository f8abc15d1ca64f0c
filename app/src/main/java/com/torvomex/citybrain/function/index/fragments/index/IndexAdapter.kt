/*
 * Binds each IndexItem to a row whose layout the caller passes in. Name and price go into text
 * views, and the description goes into a TagTextView with one fixed tag. Glide loads img_url into
 * the image view, using the application context.
 */
package com.torvomex.citybrain.function.index.fragments.index

import android.widget.ImageView
import androidx.annotation.LayoutRes
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvomex.citybrain.R
import com.torvomex.citybrain.base.AppBaseContext
import com.torvomex.citybrain.util.view.TagTextView

class IndexAdapter(data: MutableList<IndexItem>, @LayoutRes layout: Int) : BaseQuickAdapter<IndexItem, BaseViewHolder>(layout, data) {
    override fun convert(helper: BaseViewHolder, item: IndexItem?) {
        // A null item returns without binding, so a recycled row keeps what it last showed.
        item?.let {
            helper.setText(R.id.title,it.name)
            helper.setText(R.id.price,it.price)
            val tag: MutableList<String> = ArrayList()
            tag.add("说明")
            helper.getView<TagTextView>(R.id.tagTextView).setContentAndTag(it.des, tag)
            val options  = RequestOptions()
            Glide.with(AppBaseContext.getInstance().getApplication()).load(it.img_url).apply(options).into(helper.getView<ImageView>(R.id.image))
        }
    }
}
