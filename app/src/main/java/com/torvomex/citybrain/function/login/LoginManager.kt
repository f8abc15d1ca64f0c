/*
 * Reports whether the user is logged in by checking for a cached non-blank accessToken.
 */
package com.torvomex.citybrain.function.login

import com.torvomex.citybrain.util.CacheUtils
import com.torvomex.citybrain.util.StringUtil

object LoginManager {
    fun isLogin():Boolean{
        return StringUtil.isNotBlank(CacheUtils.getString("accessToken"))
    }
}
