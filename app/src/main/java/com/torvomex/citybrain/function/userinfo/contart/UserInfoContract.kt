/*
 * Pairs a view taking an Int through setMessage with a BasePrPresener of that view whose
 * subclasses implement getMessageList for a type string.
 */
package com.torvomex.citybrain.function.userinfo.contart

import com.torvomex.citybrain.base.BasePrPresener
import com.torvomex.citybrain.base.BaseView

interface UserInfoContract {
    /**
     * 消息提示
     */
    interface View : BaseView {

        /**
         * 设置消息
         */
        fun setMessage(bean: Int)

    }
    /**
     * 消息提示
     */
    abstract class Presenter : BasePrPresener<View>() {


        /**
         * 获取消息列表
         */
        internal abstract fun getMessageList(type: String)


    }
}
