/*
 * Wraps a single Long trackid in an immutable data class compared by value.
 */
package com.torvomex.citybrain.main.home.model

data class TrackBean(
    val trackid: Long
)
