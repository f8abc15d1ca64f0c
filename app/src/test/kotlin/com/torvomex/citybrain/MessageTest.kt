/*
 * Follows the message centre from its paged list to a message detail. An interceptor logs every
 * URL the client requests, so a real drag on SmartRefreshLayout can be shown to fetch exactly one
 * page. A second page of 5 after the first 20 ends paging. The first row's title travels as an
 * extra into MessageCenterDetailActivity, which loads its content as HTML into a WebView.
 */
package com.torvomex.citybrain

import android.view.MotionEvent
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.torvomex.citybrain.function.message.MessageCenterActivity
import com.torvomex.citybrain.function.message.MessageCenterDetailActivity
import com.zhy.http.okhttp.OkHttpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import standin.backend.BackendServer
import java.util.Collections

class MessageTest : AppTest() {

    @Test
    fun messageCentrePagesUntilAShortPageAndOpensTheDetail() {
        // Synchronized because the interceptor may add from OkHttp's threads while the test reads
        // on the main thread.
        val asked = Collections.synchronizedList(mutableListOf<String>())
        OkHttpUtils.initClient(BackendServer.client(backend.port()).newBuilder()
            .addInterceptor { asked.add(it.request().url().toString()); it.proceed(it.request()) }.build())
        val center = launch(MessageCenterActivity::class.java)
        val list = center.findViewById<RecyclerView>(R.id.rvMessage)
        waitFor { list.adapter!!.itemCount == 20 }
        // Scrolls to the last of the 20 rows and clears the log, so only requests made by the drag
        // are counted.
        list.scrollToPosition(19)
        advance(0)
        asked.clear()
        // one drag up past the end of the list: five moves, one page asked for
        val refresh = center.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, 600f, 0))
        // Five moves of 50 px each take the finger from y 600 to 350, pulling 250 px up past the
        // end of the list.
        for (i in 1..5) refresh.dispatchTouchEvent(MotionEvent.obtain(0, 10L * i, MotionEvent.ACTION_MOVE, 100f, 600f - 50 * i, 0))
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 100f, 350f, 0))
        waitFor { list.adapter!!.itemCount == 25 }
        settle()
        assertEquals(1, asked.size)
        // The second page held 5, fewer than 20, so another load-more must leave the count at 25.
        center.onLoadMore(refresh)
        settle()
        assertEquals(25, list.adapter!!.itemCount)

        clickItem(list, 0)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // The row's time text must be exactly 10 characters long.
        assertEquals(10, row.findViewById<TextView>(R.id.tv_time).text.length)
        val open = nextStarted(center)!!
        assertEquals(MessageCenterDetailActivity::class.java.name, open.component!!.className)
        assertEquals(row.findViewById<TextView>(R.id.tv_title).text.toString(), open.getStringExtra("title"))

        val detail = launch(MessageCenterDetailActivity::class.java, open)
        assertEquals(open.getStringExtra("title"), detail.findViewById<TextView>(R.id.titleName).text.toString())
        val page = detail.findViewById<WebView>(R.id.tvContent)
        waitFor { shadowOf(page).lastLoadDataWithBaseURL != null }
        // Checks only that some markup reached loadDataWithBaseURL.
        assertTrue(shadowOf(page).lastLoadDataWithBaseURL.data.contains("<"))
    }
}
