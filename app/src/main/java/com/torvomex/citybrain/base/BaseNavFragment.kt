/*
 * Fragment base whose onCreateView passes straight to the abstract doCreateView. Subclasses
 * inflate there and may keep the result in fragmentView, as VegetableFragment does.
 */
package com.torvomex.citybrain.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseNavFragment : Fragment() {
    var fragmentView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return doCreateView(inflater, container, savedInstanceState)
    }

    abstract fun doCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View
}
