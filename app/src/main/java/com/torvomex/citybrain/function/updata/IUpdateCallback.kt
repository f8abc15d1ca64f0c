package com.torvomex.citybrain.function.updata

import android.content.Context

/**
 * Called with the newer version that an update check found.
 */
interface IUpdateCallback {
    fun execute(context: Context, model: Data)
}
