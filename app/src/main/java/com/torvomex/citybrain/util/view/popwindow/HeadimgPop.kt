/*
 * Inflates its layout once in the constructor and routes the three rows to callers. The first two
 * rows only call the HeadimgPopListener and leave the popup open. The cancel row tells the
 * FilePathCallbackListener, then dismisses. Both listeners are read at tap time and may be unset,
 * in which case a tap does nothing apart from the cancel row's dismiss.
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
 * Bottom popup: 拍照 / 从相册选择 / 取消.
 */
class HeadimgPop(activity: Activity) : PopupWindow(activity) {

    private var headimgPopListener: HeadimgPopListener? = null
    private var onClear: FilePathCallbackListener? = null

    init {
        contentView = LayoutInflater.from(activity).inflate(R.layout.pop_headimg, null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable, so the popup takes key events such as back while it is showing.
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView.findViewById<TextView>(R.id.tvPopTakePhoto).setOnClickListener {
            headimgPopListener?.onTake_photo()
        }
        contentView.findViewById<TextView>(R.id.tvPopAlbum).setOnClickListener {
            headimgPopListener?.onSystem_ablum()
        }
        contentView.findViewById<TextView>(R.id.tvPopCancel).setOnClickListener {
            // clear runs before dismiss; choosing the photo or album row never calls it.
            onClear?.clear()
            dismiss()
        }
    }

    fun setHeadimgPopListener(activity: Activity, listener: HeadimgPopListener) {
        headimgPopListener = listener
    }

    fun filePathCallbackListener(listener: FilePathCallbackListener) {
        onClear = listener
    }

    fun showPop(view: View?) {
        // Anchored to the bottom of the window holding view, at the full width set above.
        showAtLocation(view, Gravity.BOTTOM, 0, 0)
    }

    fun dismissPop() {
        dismiss()
    }

    interface HeadimgPopListener {
        fun onTake_photo()
        fun onSystem_ablum()
    }

    interface FilePathCallbackListener {
        fun clear()
    }
}
