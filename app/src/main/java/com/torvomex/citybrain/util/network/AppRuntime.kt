package com.torvomex.citybrain.util.network

/**
 * Current network type, kept up to date by NetworkMonitorManager.
 */
object AppRuntime {
    @JvmField
    var NET_TYPE: NetTypeEnum = NetTypeEnum.NETTYPE_NONETWORK
}
