/*
 * Contract between the search screen and its presenter: the presenter pushes hot terms, recognized
 * speech and matching functions into View, and Presenter declares the loading operations the
 * screen triggers.
 */
package com.torvomex.citybrain.function.search

import com.torvomex.citybrain.base.BasePrPresener
import com.torvomex.citybrain.base.BaseView
import com.torvomex.citybrain.main.home.model.FunctionsBean

interface SearchContract {

    interface View : BaseView {
        fun setHotSearch(list: List<SearchModel.SearchHotBean>)
        fun setSpeechRecognitionResult(result: String)
        fun setFunctionsList(list: ArrayList<FunctionsBean>)
    }

    abstract class Presenter : BasePrPresener<View>() {

        abstract fun getSearchRecord()
        abstract fun getHotSearch()
        abstract fun getFunctions(paramter: String)
    }
}
