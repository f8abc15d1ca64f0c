/*
 * A three-row bottom popup inflated once in the constructor. The two share rows forward to a
 * ShareClickListener without closing the popup, and the cancel row only dismisses. The listener
 * can be set or replaced at any time before a tap.
 */
package com.torvomex.citybrain.util.view.popwindow

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.torvomex.citybrain.R

/**
 * Bottom popup: 微信好友 / 朋友圈 / 取消.
 */
class SharePop(activity: Activity?) : PopupWindow(activity) {

    private var shareClickListener: ShareClickListener? = null

    init {
        // Although activity is typed nullable, LayoutInflater.from needs a real context, so a
        // non-null activity is required here.
        contentView = LayoutInflater.from(activity).inflate(R.layout.pop_share, null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The listener is read at tap time: callers set it after showPop.
        contentView.findViewById<TextView>(R.id.tvShareWeChat).setOnClickListener {
            // With no listener set, the share rows do nothing and the popup stays open.
            shareClickListener?.shareWeChat()
        }
        contentView.findViewById<TextView>(R.id.tvShareMoment).setOnClickListener {
            shareClickListener?.shareMoment()
        }
        contentView.findViewById<TextView>(R.id.tvShareCancel).setOnClickListener {
            dismiss()
        }
    }

    fun setShareClickListener(listener: ShareClickListener) {
        shareClickListener = listener
    }

    fun showPop(view: View?) {
        // Shows at the bottom edge of the window holding view, at full width.
        showAtLocation(view, Gravity.BOTTOM, 0, 0)
    }

    fun dismissPop() {
        dismiss()
    }

    interface ShareClickListener {
        fun shareWeChat()
        fun shareMoment()
    }
}
