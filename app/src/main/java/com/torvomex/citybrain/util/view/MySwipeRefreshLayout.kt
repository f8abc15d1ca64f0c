package com.torvomex.citybrain.util.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewConfiguration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * SwipeRefreshLayout whose drag distance before a pull starts can be set.
 */
class MySwipeRefreshLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : SwipeRefreshLayout(context, attrs) {

    var touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
        set(value) {
            field = value
            // The parent keeps the slop in a private field.
            val slopField = SwipeRefreshLayout::class.java.getDeclaredField("mTouchSlop")
            slopField.isAccessible = true
            slopField.setInt(this, value)
        }
}
