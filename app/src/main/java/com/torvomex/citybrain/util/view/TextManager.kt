/*
 * A FrameLayout that inflates select_textsize_view into itself on construction, then runs its
 * private init hook. optionClickListener stores the nullable no-argument callback that PopwindowD
 * passes in.
 */
package com.torvomex.citybrain.util.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.torvomex.citybrain.R

class TextManager @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    private var optionClickCallback: (() -> Unit)? = null

    private val configViewMap: MutableMap<Int, TextView> = mutableMapOf()

    init {
        LayoutInflater.from(context).inflate(R.layout.select_textsize_view, this, true)
        // Runs after inflation, so the hook can reach the layout's child views.
        init()
    }

    fun optionClickListener(optionClickCallback: (() -> Unit)?) {
        this.optionClickCallback = optionClickCallback
    }

    private fun init() {
    }
}
