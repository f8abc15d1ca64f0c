/*
 * Derives the network state from the ConnectivityManager's active network, and
 * hasNetworkCapability reduces that state to connected or not.
 */
package com.torvomex.citybrain.util.network.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.torvomex.citybrain.util.network.enums.NetworkState

object NetworkStateUtils {

    fun hasNetworkCapability(context: Context): Boolean {
        return getNetworkState(context) != NetworkState.NONE
    }

    /**
     * NONE without an active network, WIFI on a Wi-Fi transport, CELLULAR for any other.
     */
    fun getNetworkState(context: Context): NetworkState {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Null capabilities, as with no active network, end at NONE; a network that has both Wi-Fi
        // and cellular transports counts as WIFI.
        val capabilities = cm.getNetworkCapabilities(cm.activeNetwork) ?: return NetworkState.NONE
        return if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) NetworkState.WIFI else NetworkState.CELLULAR
    }
}
