/*
 * Centred short toasts and dp-to-pixel conversion.
 */
package com.torvomex.citybrain.util

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import com.torvomex.citybrain.base.AppBaseContext

object UIHelper {

    fun showToastAsCenter(context: Context?, msg: String?) {
        val toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    fun dip2Pixel(dp: Int): Int {
        // Adds 0.5 before truncating, to round: 10 dp at density 2.75 gives 27.5 + 0.5, which
        // truncates to 28 px.
        return (dp * AppBaseContext.mContext.resources.displayMetrics.density + 0.5f).toInt()
    }
}
