/*
 * Shows one column's news as a paged list. The arguments pick the column and title, the presenter
 * is asked for page 1, and each page handed to setDataList is appended to modelList. The first
 * non-empty page builds the HomeAdapter, the RecyclerView and the load-more footer, and later
 * pages swap the accumulated modelList into the adapter. Pulling up asks for the next page until a
 * page shorter than limit marks the end. Tapping an item opens its article in a web view under the
 * column title.
 */
package com.torvomex.citybrain.main.home.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.torvomex.citybrain.R
import com.torvomex.citybrain.base.BaseFragment
import com.torvomex.citybrain.main.home.model.FunctionsBean
import com.torvomex.citybrain.main.home.model.HomeContract
import com.torvomex.citybrain.main.home.model.HomePresenter
import com.torvomex.citybrain.main.home.model.ImagesBean
import com.torvomex.citybrain.main.home.model.NewsBean
import com.torvomex.citybrain.main.home.model.NewsTypeBean
import com.torvomex.citybrain.main.home.model.VegetablesListBean
import com.torvomex.citybrain.main.home.model.VegetablesPrice
import com.torvomex.citybrain.public_.Variable
import com.torvomex.citybrain.util.ActivityIntel
import com.torvomex.citybrain.util.StringUtil

class NewsFragment : BaseFragment(), HomeContract.View, OnLoadMoreListener{
    //适配器
    private  var mAdapter: HomeAdapter? =null
    //接口请求
    private var presenter = HomePresenter()
    //新闻过滤标识
    private var columnId = ""
    private var title = ""
    //页码
    private var page:Int = 1
    //每页加载个数
    private var limit:Int = 20
    //列表
    private var modelList: ArrayList<NewsBean> = ArrayList()
    /**
     * Set once a page comes back shorter than limit; after that, onLoadMore stops requesting.
     */
    private var isLast: Boolean = false
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_news, container, false)
        super.setFragmentView(view)
        // The pager may let this page go and add the same instance again; its new list starts over.
        mAdapter = null
        modelList.clear()
        page = 1
        isLast = false
        presenter.setView(this)
        // columnId filters the news request, and title is reused as the web view's title when an
        // article is opened.
        arguments!!.let {
            columnId = it.getString("parameter","")
            title = it.getString("title","")
        }
        presenter.getNews(columnId,page,limit)
        return super.getFragmentView()
    }
    /**
     * Of the HomeContract.View callbacks, only setDataList does work here; the banner, weather,
     * vegetable, news-type and functions callbacks are left empty.
     */
    override fun setVegetablesPrice(model: ArrayList<VegetablesPrice>) {
    }

    override fun setVegetables(model: ArrayList<VegetablesListBean>) {

    }

    override fun setErrorBannerAndSceneList() {

    }

    override fun setBannerAndSceneList(bean: ImagesBean) {

    }

    override fun setWeather(json: String, imagesFolder: String) {

    }

    override fun setDataList(list: ArrayList<NewsBean>) {
        // A page shorter than limit is the last one, for example 7 items with limit 20. An empty
        // last page returns before the adapter is touched, so if nothing is ever loaded the list
        // is never set up.
        if (limit>list.size){
            isLast = true
            if (list.isEmpty()) {
                return
            }
        }
        modelList.addAll(list)
        if (mAdapter== null) {
            //使用适配器，刷新界面
            mAdapter = HomeAdapter(list)
            mAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override  fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                    var url: String = modelList.get(position).articleUrl!!
                    url = StringUtil.replaceString(url, Variable.parameter)
                    ActivityIntel.gotoWebView(requireContext(), url,title)
                }

            })
            getFragmentView().findViewById<RecyclerView>(R.id.spRecyclerView).setLayoutManager(LinearLayoutManager(requireContext()))
            getFragmentView().findViewById<RecyclerView>(R.id.spRecyclerView).setAdapter(mAdapter)
            mAdapter?.notifyDataSetChanged()
            //上拉加载
            getFragmentView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(this)
            getFragmentView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)//是否开启下拉刷新功能
            getFragmentView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshFooter(ClassicsFooter(context))
        }else {
            // Later pages replace the adapter's data with the whole accumulated modelList rather
            // than appending to it.
            mAdapter?.setNewData(modelList)
        }
    }

    override fun setNewsViewpager(bean: ArrayList<NewsTypeBean>) {
    }
    /**
     * 获取资讯
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Closes the loading footer at once; the new page arrives later through setDataList.
        refreshLayout.finishLoadMore()
        // The next page follows the pages loaded so far, so one that failed is asked for again;
        // after the last page, pulls show the no-more-data footer and bottom_layout instead.
        if (!isLast) {
            // The page number follows from the items held: 40 items with limit 20 gives page 3.
            page = modelList.size / limit + 1
            presenter.getNews(columnId, page, limit)
        }else {
            refreshLayout.finishLoadMoreWithNoMoreData()
            getFragmentView().findViewById<TextView>(R.id.bottom_layout).setVisibility(View.VISIBLE)
        }
    }

    override fun setFunctionsList(bean: ArrayList<FunctionsBean>, isSuccess: Boolean) {

    }
}
