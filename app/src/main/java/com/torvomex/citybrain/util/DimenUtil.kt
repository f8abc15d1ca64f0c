/*
 * Display width in pixels, read through AppBaseContext.mContext.
 */
package com.torvomex.citybrain.util

import com.torvomex.citybrain.base.AppBaseContext

object DimenUtil {

    fun getScreenWidth(): Int {
        return AppBaseContext.mContext.resources.displayMetrics.widthPixels
    }
}
