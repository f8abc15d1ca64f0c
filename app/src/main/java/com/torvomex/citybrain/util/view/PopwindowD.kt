/*
 * Shows the font-size panel, a TextManager, as a focusable full-width dropdown 5 dp below the
 * anchor, and hands the caller's callback to the panel.
 */
package com.torvomex.citybrain.util.view

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.torvomex.citybrain.base.AppBaseContext
import com.torvomex.citybrain.util.UIHelper

class PopwindowD {

    /*透明背景*/
    @SuppressLint("InflateParams")
    fun showFontSettingPopupWindow(anchor: View, function: (() -> Unit)?) {

        val textManager = TextManager(AppBaseContext.instance.application)
        textManager.optionClickListener(function)
        val popupWindow = PopupWindow(
            textManager,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true
        // The drawable is built from a null bitmap, so the window gets a background that draws
        // nothing; together with the outside-touch flag, tapping outside dismisses the popup.
        popupWindow.setBackgroundDrawable(BitmapDrawable(AppBaseContext.instance.resources, null as Bitmap?))
        popupWindow.showAsDropDown(anchor, UIHelper.dip2Pixel(0), UIHelper.dip2Pixel(5))

    }

}
