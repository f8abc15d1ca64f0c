package com.torvomex.citybrain.util.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvomex.citybrain.R
import com.torvomex.citybrain.main.home.model.FunctionsBean
import com.torvomex.citybrain.main.home.view.FunctionsAdapter

/**
 * Function grid: title rows (type 1) take a whole row, other rows one cell.
 */
class HomeTabRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var onItemClick: ((url: String, title: String) -> Unit)? = null

    fun setRecyclerView(
        list: ArrayList<FunctionsBean>,
        spanCount: Int,
        itemDecoration: ItemDecoration?,
        layoutId: Int = R.layout.item_home_function
    ) {
        val gridLayoutManager = GridLayoutManager(context, spanCount)
        layoutManager = gridLayoutManager
        val functionsAdapter = FunctionsAdapter(list, R.layout.item_function_title, layoutId)
        // The listener is read at tap time, so it may be set after this call.
        functionsAdapter.setOnItemClickListener { _, _, position ->
            onItemClick?.invoke(list[position].app_url, list[position].app_name)
        }
        adapter = functionsAdapter
        // Set after the adapter, so it replaces any lookup the adapter installs when attached.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (list[position].type == FunctionsBean.OPTIONS_TITLE) spanCount else 1
            }
        }
        itemDecoration?.let { addItemDecoration(it) }
    }

    fun setOnItemClickListener(listener: (url: String, title: String) -> Unit) {
        onItemClick = listener
    }
}
