/*
 * Reads the version name from the package manager's entry for the app's own package.
 */
package com.torvomex.citybrain.util

import android.content.Context

object VersionUtil {

    fun getVersionName(context: Context): String {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }
}
