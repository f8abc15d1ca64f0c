/*
 * Network state that NetworkStateUtils derives and NetworkMonitorManager hands to observers.
 */
package com.torvomex.citybrain.util.network.enums

enum class NetworkState {
    NONE,
    WIFI,
    CELLULAR
}
