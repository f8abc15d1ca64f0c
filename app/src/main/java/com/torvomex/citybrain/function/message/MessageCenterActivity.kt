/*
 * Shows a paged list of messages in a RecyclerView and opens a detail screen when a row is tapped.
 * initData binds the presenter to this activity, attaches the adapter to the shared modelList and
 * requests page 1. The presenter reports each page back through setMessage, which appends the rows
 * and refreshes the adapter. Scrolling to the bottom calls onLoadMore, which asks for the next
 * page until a short page marks the end. Pull-to-refresh is disabled, so rows are only appended.
 */
package com.torvomex.citybrain.function.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.zackratos.ultimatebar.UltimateBar
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.torvomex.citybrain.R
import com.torvomex.citybrain.base.BaseActivity
import com.torvomex.citybrain.function.message.adapter.MessageCenterAdapter
import com.torvomex.citybrain.function.message.bean.MessageDetailBean
import com.torvomex.citybrain.function.message.bean.MessageListBean
import com.torvomex.citybrain.function.message.contart.MessageCenterContract
import com.torvomex.citybrain.function.message.present.MessageCenterPresenter
import com.torvomex.citybrain.util.ActivityIntel
import kotlinx.android.synthetic.main.activity_message_center.*

class MessageCenterActivity : BaseActivity(), MessageCenterContract.View,
    OnLoadMoreListener {


    // Before the first request, initData gives the presenter this activity as its context and
    // view.
    private var presenter: MessageCenterContract.Presenter = MessageCenterPresenter()
    private var adapter: MessageCenterAdapter? = null
    // Collects every page received so far. The adapter is built on this same list, and setMessage
    // passes it to the adapter again after each append.
    private var modelList: ArrayList<MessageListBean>? = ArrayList()
    // Page number sent to the presenter, starting at 1. onLoadMore increments it before each
    // further request.
    private var page: Int = 1
    // Page size, which also serves as the end-of-data threshold in setMessage.
    private var limit: Int = 20
    private var isLast: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun setContentView() {
        setContentView(R.layout.activity_message_center)
    }

    /**
     * 更改状态栏颜色
     */
    override fun setStatusBar(color: String) {
        statusBar()
    }

    private fun statusBar() {
        UltimateBar.with(this@MessageCenterActivity)
            .statusDark(false)
            .create().immersionBar()
    }

    /**
     * 设置点击事件
     */
    override fun onViewClick() {
        ivBack.setOnClickListener { finish() }
    }

    override fun initData() {
        presenter.mContext = this
        presenter.setView(this)
        adapter =
            MessageCenterAdapter(
                this,
                modelList as ArrayList<MessageListBean>
            )
        rvMessage.layoutManager = LinearLayoutManager(
            this,
            RecyclerView.VERTICAL,
            false
        )
        rvMessage.itemAnimator = DefaultItemAnimator()
        rvMessage.adapter = adapter
        presenter.getMessageList(page, limit)
        refreshLayout.setOnLoadMoreListener(this)
        // 刷新禁用
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setRefreshFooter(ClassicsFooter(this))
        // Indexes modelList by the clicked position and passes that row's id, as a string, and its
        // title to ActivityIntel.
        adapter!!.setOnItemClickListener { adapter, view, position ->
            ActivityIntel.gotoMessageCenterDetailActivity(
                this,
                modelList!!.get(position).id.toString(),
                modelList!!.get(position).title
            )
        }

    }

    // With limit 20, a 7-row page sets isLast and is appended. An empty page sets isLast and
    // returns before the adapter is touched. A full 20-row page leaves isLast false.
    override fun setMessage(bean: ArrayList<MessageListBean>) {
        // 返回条数少于 limit 即为最后一页
        if (limit > bean.size) {
            isLast = true
            if (bean.isEmpty()) return
        }
        if (modelList != null)
            modelList!!.addAll(bean)
        if (modelList != null&&adapter!=null) {
            // Gives the whole accumulated list, not just the new page, to the adapter and redraws
            // it.
            adapter?.setNewData(modelList as ArrayList<MessageListBean>)
            adapter?.notifyDataSetChanged()



        }
    }

    // The footer's loading state is cleared first in every case. Example: if page 3 returned 12
    // rows, isLast is true, so the next scroll sends no request and the footer shows its
    // no-more-data state.
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore()
        if (!isLast) {
            page += 1
            presenter.getMessageList(page, limit)

        } else
            refreshLayout.finishLoadMoreWithNoMoreData()
    }

    override fun initPresent() {

    }

    override fun setMessageDetail(bean: MessageDetailBean) {
    }

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, MessageCenterActivity::class.java)
            context.startActivity(starter)
        }
    }


}
