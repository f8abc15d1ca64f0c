/*
 * Lists appraisals and posts new ones. initData sets five stars, attaches the adapter and loads
 * the list. Submitting sends the star count and text, and on success it clears the box and reloads
 * the list. Each network failure shows a toast, and an unsuccessful reply shows the server
 * message.
 */
package com.torvomex.citybrain.function.appraise

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvomex.citybrain.R
import com.torvomex.citybrain.base.BaseActivity
import com.torvomex.citybrain.base.BaseHttpPageResponse
import com.torvomex.citybrain.base.BaseHttpResponse
import com.torvomex.citybrain.function.appraise.fragment.InfoRow
import com.torvomex.citybrain.function.appraise.fragment.adapter.AppraiseInfoAdapter
import com.torvomex.citybrain.main.welcome.TypeRefrence
import com.torvomex.citybrain.network.api.RemoteApiClient
import com.torvomex.citybrain.util.GsonUtil
import com.torvomex.citybrain.util.UIHelper
import com.torvomex.citybrain.util.view.RatingBar
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call

/**
 * 服务评价: citizens' appraisals and a form to add one.
 */
class AppraiseActivity : BaseActivity() {

    /**
     * Starts empty so initData can attach it at once; each list reply fills it through setNewData.
     */
    private val adapter = AppraiseInfoAdapter(ArrayList())

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AppraiseActivity::class.java))
        }
    }

    override fun setContentView() {
        setContentView(R.layout.activity_appraise)
    }

    override fun initPresent() {
    }

    override fun initData() {
        findViewById<TextView>(R.id.titleName).text = "服务评价"
        // Default rating, so a submit without touching the stars sends 5.
        findViewById<RatingBar>(R.id.rbAppraise).setSelectedNumber(5)
        val rvAppraise = findViewById<RecyclerView>(R.id.rvAppraise)
        rvAppraise.layoutManager = LinearLayoutManager(this)
        rvAppraise.adapter = adapter
        getAppraiseList()
    }

    override fun onViewClick() {
        findViewById<TextView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvAppraiseSubmit).setOnClickListener {
            submit()
        }
    }

    private fun getAppraiseList() {
        // Asks for page 1 with up to 50 rows; later rows are not fetched, and total is not read.
        val body = GsonUtil.COMMON_GSON.gson.toJson(mapOf("pageindex" to 1, "pagesize" to 50))
        RemoteApiClient.getClientAppraiseList(body, object : StringCallback() {
            override fun onError(call: Call?, e: Exception?, id: Int) {
                UIHelper.showToastAsCenter(this@AppraiseActivity, "网络失败")
            }

            override fun onResponse(response: String?, id: Int) {
                // The anonymous TypeRefrence subclass keeps the ArrayList<InfoRow> argument, so
                // Gson builds InfoRow items rather than maps.
                val res: BaseHttpPageResponse<ArrayList<InfoRow>> = GsonUtil.COMMON_GSON.gson.fromJson(
                    response, object : TypeRefrence<BaseHttpPageResponse<ArrayList<InfoRow>>>() {}.type)
                if (res.success) {
                    // Replaces the whole list instead of appending to it.
                    adapter.setNewData(res.rows)
                } else {
                    UIHelper.showToastAsCenter(this@AppraiseActivity, res.message)
                }
            }
        })
    }

    private fun submit() {
        val etAppraise = findViewById<EditText>(R.id.etAppraise)
        // Only a fully empty box is refused; a box holding only spaces is still sent.
        if (etAppraise.text.isEmpty()) {
            UIHelper.showToastAsCenter(this, "请输入评价内容")
            return
        }
        // Serialized with Gson so quotes in the text stay valid JSON.
        val body = GsonUtil.COMMON_GSON.gson.toJson(mapOf(
            "service_manner" to findViewById<RatingBar>(R.id.rbAppraise).getSelectedNumber(),
            "message_des" to etAppraise.text.toString()))
        RemoteApiClient.getAddviewmessage(body, object : StringCallback() {
            override fun onError(call: Call?, e: Exception?, id: Int) {
                UIHelper.showToastAsCenter(this@AppraiseActivity, "网络失败")
            }

            override fun onResponse(response: String?, id: Int) {
                // Read with the raw class, since only success and message are used.
                val res = GsonUtil.COMMON_GSON.gson.fromJson(response, BaseHttpResponse::class.java)
                if (res.success) {
                    UIHelper.showToastAsCenter(this@AppraiseActivity, "评价成功")
                    etAppraise.setText("")
                    // Reloads page 1 so the list matches the server after the post.
                    getAppraiseList()
                } else {
                    UIHelper.showToastAsCenter(this@AppraiseActivity, res.message)
                }
            }
        })
    }
}
