/*
 * Fills each adapter_message_center row from a MessageListBean, setting the title, the description
 * and a shortened creation time. BaseQuickAdapter holds the list and calls convert for each row it
 * binds.
 */
package com.torvomex.citybrain.function.message.adapter

import android.content.Context
import android.view.LayoutInflater

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvomex.citybrain.R
import com.torvomex.citybrain.function.message.bean.MessageListBean

class MessageCenterAdapter (val context: Context, var list: ArrayList<MessageListBean>?) :
    BaseQuickAdapter<MessageListBean, BaseViewHolder>(R.layout.adapter_message_center, list) {

    val inflater: LayoutInflater = LayoutInflater.from(context)
    private var messageInterface: MessageCenterInterface?=null

    override fun convert(helper: BaseViewHolder, item: MessageListBean?) {
        if (item != null) {
            // Keeps at most ten characters of createtime: a 19-character value yields its first
            // ten, while a 7-character one is shown whole, because substring would throw past the
            // end of the string.
            val date = item.createtime.substring(0,if (item.createtime.length>10){10}else{item.createtime.length})

            helper.setText(R.id.tv_title, item.title)
            helper.setText(R.id.tv_context, item.describe)
            helper.setText(R.id.tv_time, date)
        }
    }

    fun setMessageInterface(messageInterface: MessageCenterInterface?) {
        this.messageInterface = messageInterface
    }

    /**
     * Message Center adapter Interface
     * */
    interface MessageCenterInterface{
        fun itemClick(position: Int)
    }
}
