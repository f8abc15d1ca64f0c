/*
 * Tests SearchActivity: hot terms load, an Enter key in the box runs a search that fills a
 * FunctionsAdapter grid, and a result opens login first and a web page with a token after. History
 * is written as searches run and shown again when a new instance resumes. For voice input the
 * heard text is set through the nls.heard system property, and the RECORD_AUDIO permission decides
 * whether the voice panel shows.
 */
package com.torvomex.citybrain

import android.Manifest
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvomex.citybrain.base.WebBaseActivity
import com.torvomex.citybrain.function.login.LoginActivity
import com.torvomex.citybrain.function.search.SearchActivity
import com.torvomex.citybrain.main.home.view.FunctionsAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class SearchTest : AppTest() {

    /**
     * An Enter key-down on the box is what starts the search.
     */
    private fun search(activity: SearchActivity, text: String) {
        val box = activity.findViewById<EditText>(R.id.etSearch)
        box.setText(text)
        box.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
    }

    /**
     * Null until a search has given the grid an adapter.
     */
    private fun results(activity: SearchActivity) =
        (activity.findViewById<RecyclerView>(R.id.tabRecycler).adapter as FunctionsAdapter?)?.data?.map { it.app_name }

    @Test
    fun searchShowsHotTermsAndMatchingAppsThatOpenAfterLogin() {
        val activity = launch(SearchActivity::class.java)
        val hot = activity.findViewById<ViewGroup>(R.id.fblHotRecord)
        waitFor { hot.childCount > 0 }
        assertEquals("社保查询", texts(hot).first())

        search(activity, "查询")
        waitFor { results(activity) != null }
        // Four apps match 查询 and every name contains it; the result line quotes the keyword and
        // llSeekSearch is hidden.
        assertEquals(4, results(activity)!!.size)
        assertTrue(results(activity)!!.all { it.contains("查询") })
        assertEquals("根据关键词“查询”为您搜索到以下功能", activity.findViewById<TextView>(R.id.tvResultContent).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.llSeekSearch).visibility)

        val list = activity.findViewById<RecyclerView>(R.id.tabRecycler)
        // Without login the first row opens LoginActivity; after loginAs the same row opens
        // WebBaseActivity with a token query parameter.
        clickItem(list, 0)
        assertEquals(LoginActivity::class.java.name, nextStarted(activity)!!.component!!.className)
        loginAs("13900000030")
        clickItem(list, 0)
        val page = nextStarted(activity)!!
        assertEquals(WebBaseActivity::class.java.name, page.component!!.className)
        assertTrue(page.getStringExtra("url")!!.contains("?token="))
    }

    @Test
    fun emptySearchIsRefusedAndHistoryIsKeptNewestFirst() {
        // Built through the controller rather than launch, so this instance can be destroyed and a
        // second one resumed to read the stored history.
        val first = Robolectric.buildActivity(SearchActivity::class.java).setup()
        // Empty text is refused with a toast and adds nothing to history.
        search(first.get(), "")
        assertEquals("请输入搜索内容", toast())
        search(first.get(), "公积金")
        search(first.get(), "社保")
        // Repeating 公積金 neither adds a second entry nor moves it: newest first, the history reads
        // 社保 then 公积金.
        search(first.get(), "公积金")
        settle()
        first.pause().stop().destroy()

        val again = Robolectric.buildActivity(SearchActivity::class.java).setup()
        again.pause().resume()
        assertEquals(listOf("社保", "公积金"), texts(again.get().findViewById(R.id.fblRecord)))
        again.pause().stop().destroy()
    }

    @Test
    fun voiceInputSearchesWhatWasHeard() {
        val activity = launch(SearchActivity::class.java)
        val voice = activity.findViewById<View>(R.id.ll_voice)
        // Without RECORD_AUDIO the tap requests it and the voice panel stays hidden; once it is
        // granted, the same tap shows the panel.
        activity.findViewById<View>(R.id.iv_delete_text).performClick()
        assertEquals(View.GONE, voice.visibility)
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        activity.findViewById<View>(R.id.iv_delete_text).performClick()
        assertEquals(View.VISIBLE, voice.visibility)
        // Down, settle, up makes one recognition that yields this text, which must land in the box
        // and drive the results; the property is cleared in finally so other tests do not see it.
        System.setProperty("nls.heard", "公积金")
        try {
            voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
            settle()
            voice.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0f, 0f, 0))
            waitFor { results(activity) != null }
        } finally {
            System.clearProperty("nls.heard")
        }
        assertEquals("公积金", activity.findViewById<EditText>(R.id.etSearch).text.toString())
        assertTrue(results(activity)!!.all { it.contains("公积金") })
    }
}
