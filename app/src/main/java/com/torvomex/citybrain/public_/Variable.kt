/*
 * Holds the shared base addresses for API and image requests, plus a mutable page size and device
 * token.
 */
package com.torvomex.citybrain.public_

import com.torvomex.citybrain.util.CacheUtils
import com.torvomex.citybrain.util.TractIdMd5

class Variable {
    companion object {
        const val HTTPS = "https://citybrain.example/preapi/"
        const val HTTPS_APP=HTTPS + "app/"
        const val HTTP_IMAGE = "https://citybrain.example/pre"
        var PAGESIZE = 4
        var DEVICETOKEN = ""
        /**
         * Rebuilt on every read, so it reflects the current cache and a new time-based trackid
         * each time.
         */
        val parameter: String
            get() = "?token=" + CacheUtils.getString("accessToken") + "&userid=" + CacheUtils.getString("id") + "&code=" + CacheUtils.getString("code") + "&trackid=" + TractIdMd5.getTractId() + "&devicetype=1"
    }
}
