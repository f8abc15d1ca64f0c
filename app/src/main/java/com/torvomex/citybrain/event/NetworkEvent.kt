package com.torvomex.citybrain.event

/**
 * networkType is "NONE", "WIFI" or "NET".
 */
class NetworkEvent(val networkType: String)
