/*
 * Shows the price index list. When its view is created it attaches itself to an IndexPresenter and
 * calls getPrice. The reply lands in setPriceData, which reveals the title and fills the
 * RecyclerView with an IndexAdapter, or in error, which does nothing.
 */
package com.torvomex.citybrain.function.index.fragments.index

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvomex.citybrain.R
import com.torvomex.citybrain.base.BaseNavFragment
import com.torvomex.citybrain.util.view.PopwindowD

/**
 * 子模块 --- 指标
 */
class IndexFragment : BaseNavFragment() , IndexContract.View{

    private val presenter: IndexContract.Presenter = IndexPresenter()
    private var popwindowD = PopwindowD()
    private var isShow = true

    override fun doCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View {
        fragmentView = inflater!!.inflate(R.layout.fragment_index, container, false)
        initView()
        return fragmentView!!
    }

    private fun initView(){
        // setView comes before getPrice so the presenter already holds this view when a result is
        // delivered.
        presenter.setView(this)
        presenter.getPrice()
        isShow = false
    }

    override fun setPriceData(bean: IndexBean) {
        // An empty list returns before the title is revealed or the list gets an adapter.
        if(bean.isEmpty()) return

        fragmentView!!.findViewById<TextView>(R.id.tvIndexTitle).visibility = android.view.View.VISIBLE
        // The period comes from the first item only: its updatetime followed by 期统计指数.
        fragmentView!!.findViewById<TextView>(R.id.tvIndexTitle).text = "${bean[0].updatetime}期统计指数"

        val adapter = IndexAdapter(bean, R.layout.adapter_item_index)
        adapter.setOnItemClickListener { adapter, view, position ->

        }

        fragmentView!!.findViewById<TextView>(R.id.tvIndexTitle).setOnClickListener {
            // Tapping the title opens PopwindowD's popup anchored to it, with an empty callback.
            popwindowD.showFontSettingPopupWindow(it) {

            }
        }

        fragmentView!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        fragmentView!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun error() {

    }
}
