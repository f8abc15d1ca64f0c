package com.torvomex.citybrain.util

import java.security.MessageDigest

object MD5Helper {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of str.
     */
    fun md5(str: String): String {
        return MessageDigest.getInstance("MD5").digest(str.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
