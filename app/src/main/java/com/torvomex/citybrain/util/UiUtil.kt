package com.torvomex.citybrain.util

import android.graphics.Color

object UiUtil {

    /**
     * The same colour with its alpha set to fraction * 255.
     */
    fun changeAlpha(color: Int, fraction: Float): Int {
        return Color.argb((fraction * 255).toInt(), Color.red(color), Color.green(color), Color.blue(color))
    }
}
