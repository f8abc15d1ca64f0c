package com.torvomex.citybrain.base

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * Every screen is built in this order: status bar, layout, presenter, data, click listeners.
 */
abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar("#FFFFFF")
        setContentView()
        initPresent()
        initData()
        onViewClick()
    }

    abstract fun setContentView()

    abstract fun initPresent()

    abstract fun initData()

    abstract fun onViewClick()

    /**
     * Colours the status bar; its icons are drawn dark so they stay visible on a light colour.
     */
    open fun setStatusBar(color: String) {
        window.statusBarColor = Color.parseColor(color)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
