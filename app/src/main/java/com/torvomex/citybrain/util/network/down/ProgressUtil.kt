package com.torvomex.citybrain.util.network.down

import android.widget.ProgressBar

object ProgressUtil {

    /**
     * Shows current / total on the bar's scale; nothing when total is not positive.
     */
    fun calcProgressToViewAndMark(bar: ProgressBar?, current: Long, total: Long) {
        if (bar == null || total <= 0) return
        bar.progress = (current * bar.max / total).toInt()
    }
}
