package com.torvomex.citybrain

import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.torvomex.citybrain.function.message.MessageCenterActivity
import com.torvomex.citybrain.function.message.MessageCenterDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MessageTest : AppTest() {

    @Test
    fun messageCentrePagesUntilAShortPageAndOpensTheDetail() {
        val center = launch(MessageCenterActivity::class.java)
        val list = center.findViewById<RecyclerView>(R.id.rvMessage)
        waitFor { list.adapter!!.itemCount == 20 }
        val refresh = center.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        center.onLoadMore(refresh)
        waitFor { list.adapter!!.itemCount == 25 }
        center.onLoadMore(refresh)
        settle()
        assertEquals(25, list.adapter!!.itemCount)

        clickItem(list, 0)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(10, row.findViewById<TextView>(R.id.tv_time).text.length)
        val open = nextStarted(center)!!
        assertEquals(MessageCenterDetailActivity::class.java.name, open.component!!.className)
        assertEquals(row.findViewById<TextView>(R.id.tv_title).text.toString(), open.getStringExtra("title"))

        val detail = launch(MessageCenterDetailActivity::class.java, open)
        assertEquals(open.getStringExtra("title"), detail.findViewById<TextView>(R.id.titleName).text.toString())
        val page = detail.findViewById<WebView>(R.id.tvContent)
        waitFor { shadowOf(page).lastLoadDataWithBaseURL != null }
        assertTrue(shadowOf(page).lastLoadDataWithBaseURL.data.contains("<"))
    }
}
