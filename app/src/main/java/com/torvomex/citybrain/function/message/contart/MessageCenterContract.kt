/*
 * Defines the message screen's contract: a presenter subclass fetches either a page of messages or
 * one message's detail, and passes the parsed result back through setMessage or setMessageDetail
 * on the View it is bound to.
 */
package com.torvomex.citybrain.function.message.contart

import com.torvomex.citybrain.base.BasePrPresener
import com.torvomex.citybrain.base.BaseView
import com.torvomex.citybrain.function.message.bean.MessageDetailBean
import com.torvomex.citybrain.function.message.bean.MessageListBean

interface MessageCenterContract {
    /**
     * 消息提示
     */
    interface View : BaseView {

        /**
         * 设置消息
         */
        fun setMessage(bean: ArrayList<MessageListBean>)

        /**
         * 设置消息详细
         */
        fun setMessageDetail(bean: MessageDetailBean)

    }
    /**
     * 消息提示
     */
    abstract class Presenter : BasePrPresener<View>() {


        /**
         * 获取消息列表
         */
        internal abstract fun getMessageList(pageindex: Int, pagesize: Int)

        /**
         * 获取消息详细
         */
        internal abstract fun getMessageDetail(detailid: String)
    }

}
