package com.torvomex.citybrain.util.notch

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.torvomex.citybrain.util.UIHelper

object NotchUtils {

    /**
     * The title bar is drawn under the status bar, so it gets heightDp plus the status bar height,
     * with the status bar height as its top padding.
     */
    fun setNotchHeight(activity: Activity?, params: FrameLayout.LayoutParams, view: View, heightDp: Int) {
        val resources = view.resources
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight = if (id > 0) resources.getDimensionPixelSize(id) else 0
        params.height = UIHelper.dip2Pixel(heightDp) + statusBarHeight
        view.setPadding(view.paddingLeft, statusBarHeight, view.paddingRight, view.paddingBottom)
        view.layoutParams = params
    }
}
