/*
 * Holds the hot-search entry, which carries just the term text shown on a chip.
 */
package com.torvomex.citybrain.function.search

class SearchModel {
    data class SearchHotBean(
            val searchcontent: String
    )
}
