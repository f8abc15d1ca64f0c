/*
 * Immutable holder of the bucket and avatar_object_name, both kept as Strings.
 */
package com.torvomex.citybrain.main.home.model

data class OssData(
    val bucket: String,
    val avatar_object_name: String
)
