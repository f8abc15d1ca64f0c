/*
 * A named list of IndexItem, the type setPriceData receives.
 */
package com.torvomex.citybrain.function.index.fragments.index

class IndexBean : ArrayList<IndexItem>()
