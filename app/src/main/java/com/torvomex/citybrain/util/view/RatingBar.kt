/*
 * Builds five star ImageViews in code and keeps the selected count in number. setSelectedNumber
 * redraws every star from that count and serves both taps and callers, so getSelectedNumber
 * returns whichever value was set last.
 */
package com.torvomex.citybrain.util.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.torvomex.citybrain.R

/**
 * Five stars; while enabled, tapping star i selects i + 1 stars.
 */
class RatingBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val stars = ArrayList<ImageView>()
    private var number = 0

    init {
        orientation = HORIZONTAL
        // 22 dp stars with a quarter of that as the gap: at density 2.0, 44 px stars 11 px apart.
        val size = (22 * resources.displayMetrics.density).toInt()
        for (i in 0 until 5) {
            val star = ImageView(context)
            star.setOnClickListener {
                // Each star captures its own i, so the third star (i = 2) selects 3; a disabled
                // bar ignores taps but still accepts setSelectedNumber.
                if (isEnabled) setSelectedNumber(i + 1)
            }
            val params = LayoutParams(size, size)
            params.rightMargin = size / 4
            addView(star, params)
            stars.add(star)
        }
        setSelectedNumber(0)
    }

    fun setSelectedNumber(n: Int) {
        number = n
        // n is not clamped: 0 or less shows every star off, 5 or more shows every star on, and
        // number keeps n as given, e.g. 7.
        for (i in stars.indices) {
            stars[i].setImageResource(if (i < n) R.drawable.view_star_on else R.drawable.view_star_off)
        }
    }

    fun getSelectedNumber(): Int {
        return number
    }
}
