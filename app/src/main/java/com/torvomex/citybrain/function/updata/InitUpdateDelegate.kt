package com.torvomex.citybrain.function.updata

import android.content.Context
import com.torvomex.citybrain.util.UIHelper

/**
 * isManual: the check was asked for by the user, who is then told when there is nothing newer.
 */
class InitUpdateDelegate(private val isManual: Boolean) {

    fun onNoUpdate(context: Context) {
        if (isManual) {
            UIHelper.showToastAsCenter(context, "已是最新版本")
        }
    }
}
