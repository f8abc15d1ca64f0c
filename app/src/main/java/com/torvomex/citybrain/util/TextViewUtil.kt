/*
 * Places a drawable at the right end of a TextView, at its minimum size, with a padding in pixels.
 */
package com.torvomex.citybrain.util

import android.content.Context
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

class TextViewUtil {
    companion object {
        fun setCompoundDrawable(
            @DrawableRes drawable: Int,
            context: Context,
            textView: TextView,
            padding: Int = 15
        ) {
            // The resource must resolve, because a null drawable fails this non-null assertion.
            val centerIcon = ContextCompat.getDrawable(context, drawable)!!
            // setCompoundDrawables needs explicit bounds, or the icon is not drawn.
            centerIcon.setBounds(0, 0, centerIcon.minimumWidth, centerIcon.minimumHeight)
            textView.setCompoundDrawables(null, null, centerIcon, null)
            textView.compoundDrawablePadding = padding
        }
    }
}
