package com.torvomex.citybrain.util

import android.content.Context
import android.content.SharedPreferences
import com.torvomex.citybrain.R
import com.torvomex.citybrain.base.AppBaseContext

/**
 * Key-value cache in the SharedPreferences file named after the app. The calls without a context
 * use AppBaseContext.mContext.
 */
object CacheUtils {

    private fun sp(context: Context?): SharedPreferences =
        context!!.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE)

    fun putString(context: Context?, key: String, value: String?) {
        sp(context).edit().putString(key, value).apply()
    }

    fun putString(key: String, value: String?) {
        putString(AppBaseContext.mContext, key, value)
    }

    /**
     * "" when the key is missing.
     */
    fun getString(key: String): String {
        return sp(AppBaseContext.mContext).getString(key, "") ?: ""
    }

    fun putBoolean(key: String, value: Boolean) {
        sp(AppBaseContext.mContext).edit().putBoolean(key, value).apply()
    }

    fun getBoolean(key: String): Boolean {
        return sp(AppBaseContext.mContext).getBoolean(key, false)
    }

    /**
     * Stored as a JSON array string, read back with getString.
     */
    fun putlist(context: Context, key: String, set: LinkedHashSet<String>) {
        putString(context, key, GsonUtil.COMMON_GSON.gson.toJson(set))
    }
}
