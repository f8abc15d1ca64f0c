/*
 * Builds a per-call id by joining the cached token, device type "1", the current milliseconds,
 * user id and code, and returning MD5Helper.md5 of that string.
 */
package com.torvomex.citybrain.util

class TractIdMd5 {
    companion object{
        fun getTractId():String{
            val timeSpan=System.currentTimeMillis()
            val userId=CacheUtils.getString("id")
            val code= CacheUtils.getString("code")
            val deviceType="1"
            val token= CacheUtils.getString("accessToken")
            val str = token+deviceType+timeSpan+userId+code
            return MD5Helper.md5(str)
        }
    }
}
