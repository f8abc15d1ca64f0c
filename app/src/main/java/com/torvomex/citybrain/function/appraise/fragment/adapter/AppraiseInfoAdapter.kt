/*
 * Binds each InfoRow into an item_appraise_info_list row. Nickname, creation time and message text
 * fill three text views, and service_manner sets the rating bar, which is then disabled so it
 * shows the score but can't be changed.
 */
package com.torvomex.citybrain.function.appraise.fragment.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvomex.citybrain.R
import com.torvomex.citybrain.function.appraise.fragment.InfoRow
import com.torvomex.citybrain.util.view.RatingBar

class AppraiseInfoAdapter(mutableList: MutableList<InfoRow>):BaseQuickAdapter<InfoRow, BaseViewHolder>(R.layout.item_appraise_info_list,mutableList){

    override fun convert(helper: BaseViewHolder, item: InfoRow) {
        // A null nickname shows as a blank name instead of failing.
        helper.setText(R.id.tv_name, item.nickName ?: "")
        helper.setText(R.id.tv_date, item.create_time)
        helper.setText(R.id.textView2,item.message_des)
        val mRatingBar = helper.getView<RatingBar>(R.id.mRatingBar)
        mRatingBar.setSelectedNumber(item.service_manner)
        mRatingBar.isEnabled = false
    }


}
