/*
 * Three linked lists form a drill-down. Choosing a category loads its goods, and choosing a goods
 * loads the markets with their prices. Categories are fetched when the view is created, and the
 * first one is selected and loaded at once. Each reply replaces its list field and gives that same
 * list to the adapter, so a click reads its position from the data shown. A failure shows a toast
 * and leaves the lists as they were.
 */
package com.torvomex.citybrain.function.index.fragments.vegetables

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvomex.citybrain.R
import com.torvomex.citybrain.base.BaseHttpPageResponse
import com.torvomex.citybrain.base.BaseHttpResponse
import com.torvomex.citybrain.base.BaseNavFragment
import com.torvomex.citybrain.main.welcome.TypeRefrence
import com.torvomex.citybrain.network.api.RemoteApiClient
import com.torvomex.citybrain.util.GsonUtil
import com.torvomex.citybrain.util.UIHelper
import com.torvomex.citybrain.util.view.popwindow.PopWindowsAdapter
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call

/**
 * Only goods_name is read from each entry; the goods list shows plain strings.
 */
private data class GoodsName(val goods_name: String)

/**
 * One market's price for a goods. price and goods_unit are joined with no separator, so "3.5" and
 * "元/斤" show as "3.5元/斤".
 */
private data class MarketPrice(
    val market_name: String,
    val goods_name: String,
    val price: String,
    val goods_unit: String,
    val updatetime: String
)

/**
 * 子模块 --- 菜篮子: categories, the goods of the selected category, the markets selling a goods.
 */
class VegetableFragment : BaseNavFragment() {

    /**
     * Replaced by each category reply; the category click handler marks and reads entries in this
     * list.
     */
    private var sortList = ArrayList<VegetableTypeBeanItem>()
    /**
     * Replaced by each goods reply; the goods click handler maps its position back through this
     * list.
     */
    private var goodsList = ArrayList<String>()
    private val sortAdapter = PopWindowsAdapter(sortList, R.layout.item_vegetable_sort)
    private val goodsAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_vegetable_goods, goodsList) {
        override fun convert(helper: BaseViewHolder, item: String) {
            helper.setText(R.id.tvGoods, item)
        }
    }
    private val marketAdapter = object : BaseQuickAdapter<MarketPrice, BaseViewHolder>(R.layout.item_vegetable_market, ArrayList()) {
        override fun convert(helper: BaseViewHolder, item: MarketPrice) {
            helper.setText(R.id.tvMarketName, item.market_name)
            helper.setText(R.id.tvMarketPrice, item.price + item.goods_unit)
            helper.setText(R.id.tvMarketDate, item.updatetime)
        }
    }

    override fun doCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated before initView, which finds the three lists inside fragmentView.
        fragmentView = inflater!!.inflate(R.layout.fragment_vegetable, container, false)
        initView()
        return fragmentView!!
    }

    private fun initView() {
        val rvSort = fragmentView!!.findViewById<RecyclerView>(R.id.rvVegetableSort)
        rvSort.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rvSort.adapter = sortAdapter
        val rvGoods = fragmentView!!.findViewById<RecyclerView>(R.id.rvVegetableGoods)
        rvGoods.layoutManager = LinearLayoutManager(activity)
        rvGoods.adapter = goodsAdapter
        val rvMarket = fragmentView!!.findViewById<RecyclerView>(R.id.rvVegetableMarket)
        rvMarket.layoutManager = LinearLayoutManager(activity)
        rvMarket.adapter = marketAdapter

        sortAdapter.setOnItemClickListener { _, _, position ->
            for (i in sortList.indices) {
                // Keeps exactly one category selected: only the clicked position is set, and all
                // the others are cleared.
                sortList[i].isSelect = i == position
            }
            sortAdapter.notifyDataSetChanged()
            // Loads the clicked category's goods; the market list is emptied when they arrive.
            getVegetableName(sortList[position].name)
        }
        goodsAdapter.setOnItemClickListener { _, _, position ->
            getFoodMarketList(goodsList[position])
        }
        getVegetableType()
    }

    private fun getVegetableType() {
        RemoteApiClient.getVegetableType().execute(object : StringCallback() {
            override fun onError(call: Call?, e: Exception?, id: Int) {
                UIHelper.showToastAsCenter(activity, "网络失败")
            }

            override fun onResponse(response: String?, id: Int) {
                val res: BaseHttpResponse<ArrayList<VegetableTypeBeanItem>> = GsonUtil.COMMON_GSON.gson.fromJson(
                    response, object : TypeRefrence<BaseHttpResponse<ArrayList<VegetableTypeBeanItem>>>() {}.type)
                if (!res.success) {
                    UIHelper.showToastAsCenter(activity, res.message)
                    return
                }
                // The first category is selected and its goods loaded at once.
                sortList = res.data
                if (sortList.isNotEmpty()) {
                    sortList[0].isSelect = true
                    getVegetableName(sortList[0].name)
                }
                // Given after the first entry is marked, so it draws as selected.
                sortAdapter.setNewData(sortList)
            }
        })
    }

    private fun getVegetableName(name: String) {
        RemoteApiClient.getVegetableName(name).execute(object : StringCallback() {
            override fun onError(call: Call?, e: Exception?, id: Int) {
                UIHelper.showToastAsCenter(activity, "网络失败")
            }

            override fun onResponse(response: String?, id: Int) {
                val res: BaseHttpResponse<ArrayList<GoodsName>> = GsonUtil.COMMON_GSON.gson.fromJson(
                    response, object : TypeRefrence<BaseHttpResponse<ArrayList<GoodsName>>>() {}.type)
                if (!res.success) {
                    UIHelper.showToastAsCenter(activity, res.message)
                    return
                }
                // A new list is built and given to the adapter, so the click handler and the
                // adapter read the same list.
                goodsList = ArrayList(res.data.map { it.goods_name })
                goodsAdapter.setNewData(goodsList)
                // The markets shown belonged to the previous category's goods.
                marketAdapter.setNewData(ArrayList())
            }
        })
    }

    private fun getFoodMarketList(goodsName: String) {
        RemoteApiClient.getFoodMarketList(goodsName).execute(object : StringCallback() {
            override fun onError(call: Call?, e: Exception?, id: Int) {
                UIHelper.showToastAsCenter(activity, "网络失败")
            }

            override fun onResponse(response: String?, id: Int) {
                val res: BaseHttpPageResponse<ArrayList<MarketPrice>> = GsonUtil.COMMON_GSON.gson.fromJson(
                    response, object : TypeRefrence<BaseHttpPageResponse<ArrayList<MarketPrice>>>() {}.type)
                if (!res.success) {
                    UIHelper.showToastAsCenter(activity, res.message)
                    return
                }
                // Shows the page in rows; total is not read.
                marketAdapter.setNewData(res.rows)
            }
        })
    }
}
