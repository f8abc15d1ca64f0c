package com.torvomex.citybrain.util.network.interfaces

/**
 * Marks a method of a registered object that takes a NetworkState; it is called on the main
 * thread whenever the network state changes.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class NetworkMonitor
