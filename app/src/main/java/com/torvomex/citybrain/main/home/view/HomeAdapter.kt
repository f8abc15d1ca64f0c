/*
 * Binds each NewsBean to item_news with its title, a shortened source, a date-length time and a
 * cover image, which Glide loads through the application context.
 */
package com.torvomex.citybrain.main.home.view

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvomex.citybrain.R
import com.torvomex.citybrain.base.AppBaseContext
import com.torvomex.citybrain.main.home.model.NewsBean

class HomeAdapter(mutableList: MutableList<NewsBean>) :
    BaseQuickAdapter<NewsBean, BaseViewHolder>(R.layout.item_news,mutableList){


    override fun convert(helper: BaseViewHolder, item: NewsBean?) {
        if (item != null) {
            helper.setText(R.id.title, item.title)
            // The substring is as long as the first "、" part, so only the first source is kept:
            // "A、B" shows "A". A source with no separator is shown whole.
            var  stringArray= item.source.split("、")
            val newssource = item.source.substring(0,stringArray[0].length)
            helper.setText(R.id.newsSource, newssource)
            if (item.pubTime==null) {
                helper.setText(R.id.time, "")
            } else {
                // Keeps at most the first 10 characters of pubTime: a 16-character value is cut to
                // 10, and a 7-character one stays as it is.
                helper.setText(R.id.time, item.pubTime.substring(0, if(item.pubTime.length > 10) 10 else item.pubTime.length))
            }
            val options: RequestOptions = RequestOptions()
            Glide.with(AppBaseContext.instance.getApplication())
                    .load(item.cover)
                    .apply(options)
                    .into(helper.getView<ImageView>(R.id.image))
        }
    }

}
