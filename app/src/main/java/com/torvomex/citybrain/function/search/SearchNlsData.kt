/*
 * Parsed token response for speech recognition; data.id becomes the recognizer token.
 */
package com.torvomex.citybrain.function.search

data class SearchNlsData(
        val data: Data,
        val success: Boolean
)
