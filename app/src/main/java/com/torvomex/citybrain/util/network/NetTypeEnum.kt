/*
 * Network kinds kept in AppRuntime.NET_TYPE, mapped one-to-one from NetworkState.
 */
package com.torvomex.citybrain.util.network

enum class NetTypeEnum {
    NETTYPE_NONETWORK,
    NETTYPE_WIFI,
    NETTYPE_MOBILE
}
