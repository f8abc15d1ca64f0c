package com.torvomex.citybrain.util.view

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.FragmentTabHost

/**
 * Bottom tab host of MainActivity.
 */
@Suppress("DEPRECATION")
class MainFragmentTabHost : FragmentTabHost {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
