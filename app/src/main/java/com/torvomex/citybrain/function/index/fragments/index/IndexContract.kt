/*
 * Pairs the index screen's view, which receives an IndexBean or an error call, with a presenter
 * exposing getPrice.
 */
package com.torvomex.citybrain.function.index.fragments.index

import com.torvomex.citybrain.base.BasePrPresener
import com.torvomex.citybrain.base.BaseView

interface IndexContract {
    interface View:BaseView{
        fun setPriceData(bean: IndexBean)
        fun error()
    }

    abstract class Presenter : BasePrPresener<View>(){
        abstract fun getPrice()
    }
}
