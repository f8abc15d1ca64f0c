/*
 * Presenter base; setView must run before mView is read, since lateinit mView throws until then.
 */
package com.torvomex.citybrain.base

import android.content.Context

abstract class BasePrPresener<V : Any> {
    lateinit var mView: V
    var mContext: Context? = null

    fun setView(view: V) {
        mView = view
    }

    open fun initData() {
    }
}
