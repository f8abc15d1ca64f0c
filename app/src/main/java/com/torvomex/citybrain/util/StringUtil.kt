package com.torvomex.citybrain.util

object StringUtil {

    fun isNotBlank(s: String?): Boolean {
        return !s.isNullOrBlank()
    }

    /**
     * Appends parameter (which starts with "?") to url; when url already has a query the "?"
     * becomes "&".
     */
    fun replaceString(url: String, parameter: String): String {
        return if (url.contains("?")) url + parameter.replaceFirst("?", "&") else url + parameter
    }
}
