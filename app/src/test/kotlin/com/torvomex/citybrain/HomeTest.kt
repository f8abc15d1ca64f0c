/*
 * Drives the home tab of MainActivity against the test backend and checks what NewHomeFragment
 * shows and which activity each of its blocks starts. Helpers find the single NewHomeFragment
 * among the activity's fragments, its function grid, the app names held by the grid's
 * FunctionsAdapter, and the class of the next started intent. Each test launches the activity,
 * waits for the loaded content, then clicks or calls into the fragment and reads back views,
 * toasts and intents. Several tests replace the OkHttpUtils client before launching so that
 * requests fail or get a fixed reply, so initClient must come before home().
 */
package com.torvomex.citybrain

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.torvomex.citybrain.base.WebBaseActivity
import com.torvomex.citybrain.function.index.VegetableIndexActivity
import com.torvomex.citybrain.function.message.MessageCenterActivity
import com.torvomex.citybrain.function.more.MoreActivity
import com.torvomex.citybrain.function.search.SearchActivity
import com.torvomex.citybrain.main.MainActivity
import com.torvomex.citybrain.main.home.model.FunctionsBean
import com.torvomex.citybrain.main.home.model.HomeContract
import com.torvomex.citybrain.main.home.model.HomePresenter
import com.torvomex.citybrain.main.home.model.Img
import com.torvomex.citybrain.main.home.view.FunctionsAdapter
import com.torvomex.citybrain.main.home.view.NewHomeFragment
import com.torvomex.citybrain.main.home.view.NewsFragment
import com.torvomex.citybrain.public_.Variable
import com.torvomex.citybrain.util.CacheUtils
import com.torvomex.citybrain.util.view.SceneView
import com.torvomex.citybrain.util.view.ScrollViewSwitcher
import com.zhy.http.okhttp.OkHttpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.backend.BackendServer
import java.lang.reflect.Proxy

class HomeTest : AppTest() {

    /**
     * Launches MainActivity and pairs it with its home fragment; single() in the overload below
     * throws unless exactly one NewHomeFragment is attached when launch returns.
     */
    private fun home(): Pair<MainActivity, NewHomeFragment> {
        val main = launch(MainActivity::class.java)
        return main to home(main)
    }

    private fun home(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<NewHomeFragment>().single()

    private fun grid(home: NewHomeFragment) = home.requireView().findViewById<RecyclerView>(R.id.tabRecycler)

    /**
     * Null while the grid has no adapter or data yet, so waitFor conditions can poll it before the
     * functions arrive.
     */
    private fun names(home: NewHomeFragment) = (grid(home).adapter as FunctionsAdapter?)?.data?.map { it.app_name }

    /**
     * Throws if no activity was started, so it is used only right after a click that is expected
     * to start one.
     */
    private fun opened(main: MainActivity) = nextStarted(main)!!.component!!.className

    @Test
    fun homeShowsItsBlocksAndOpensWhatTheyLeadTo() {
        // A PAGESIZE of 5 makes the grid two rows of five: nine apps plus the 更多 entry, which is
        // why ten names are awaited and index 9 is checked.
        Variable.PAGESIZE = 5
        loginAs("13900000010")
        val (main, home) = home()
        val view = home.requireView()
        val lottie = view.findViewById<LottieAnimationView>(R.id.lottie)
        // Waits on every asynchronous load at once: the grid, the five news tabs, the cached
        // bucket value and the weather animation, so the assertions after it see a settled screen.
        waitFor { names(home)?.size == 10 && view.findViewById<TabLayout>(R.id.tbNews).tabCount == 5 &&
            CacheUtils.getString("bucket").isNotEmpty() && lottie.composition != null }
        assertEquals("更多", names(home)!![9])
        assertEquals("qt_images/", lottie.imageAssetsFolder)
        assertTrue(view.findViewById<LinearLayout>(R.id.llMs).childCount > 0)
        assertTrue(CacheUtils.getString("uuid").isNotEmpty())

        // Index 9 is the 更多 cell and starts MoreActivity; index 0 is a real app whose web page
        // carries the cached access token in its url.
        clickItem(grid(home), 9)
        assertEquals(MoreActivity::class.java.name, opened(main))
        clickItem(grid(home), 0)
        val page = nextStarted(main)!!
        assertEquals(WebBaseActivity::class.java.name, page.component!!.className)
        assertTrue(page.getStringExtra("url")!!.contains("token=" + CacheUtils.getString("accessToken")))
        assertEquals("share", page.getStringExtra("share"))
        // Each header control below starts its own activity, and opened() reads the class of the
        // intent that click produced.
        view.findViewById<ImageView>(R.id.ivLeft).performClick()
        assertEquals("民意直通车", nextStarted(main)!!.getStringExtra("title"))
        view.findViewById<View>(R.id.clVegetables).performClick()
        assertEquals(VegetableIndexActivity::class.java.name, opened(main))
        view.findViewById<View>(R.id.llSearch).performClick()
        assertEquals(SearchActivity::class.java.name, opened(main))
        view.findViewById<View>(R.id.ivMsg).performClick()
        assertEquals(MessageCenterActivity::class.java.name, opened(main))
    }

    @Test
    fun tickerShowsPriceIndexesAndKeepsTickingAfterTheNetworkReturns() {
        // Runs on a recreated MainActivity, so the ticker in the new fragment has to load again.
        val main = recreate(home().first)
        val ticker = home(main).requireView().findViewById<ScrollViewSwitcher>(R.id.vmlViewVegetables)
        waitFor { texts(ticker).any { it.contains("今日均价") } }
        // After the reconnect the clock moves 2500 × 4 = 10000 ms; the ticker must still be
        // switching, show index lines with a digit, and never show the index label doubled.
        loseNetworkThenJoinWifi()
        advance(2500 * 4)
        val shown = texts(ticker)
        assertTrue(shown.any { Regex("价格指数：\\d").containsMatchIn(it) })
        assertTrue(shown.none { it.contains("指数指数") })
    }

    @Test
    fun functionGridShowsTwoRowsOfPageSizeEndingWithMore() {
        val (_, home) = home()
        // Builds n apps named by their index, so the grid's contents can be compared by name
        // alone.
        fun apps(n: Int) = ArrayList((1..n).map { FunctionsBean("", it, "应用$it", "u$it", it, "", "", 0.0) })
        Variable.PAGESIZE = 5
        // With PAGESIZE 5 and the flag true, 12 apps give the first 9 plus 更多 (2 × 5 − 1); 6 apps
        // fit in two rows and show as they are, with no 更多; with the flag false, 10 apps become 8;
        // repeating the first call gives the first result again, so the list is rebuilt from each
        // new input.
        home.setFunctionsList(apps(12), true)
        assertEquals((1..9).map { "应用$it" } + "更多", names(home))
        home.setFunctionsList(apps(6), true)
        assertEquals((1..6).map { "应用$it" }, names(home))
        home.setFunctionsList(apps(10), false)
        assertEquals(8, names(home)!!.size)
        home.setFunctionsList(apps(12), true)
        assertEquals((1..9).map { "应用$it" } + "更多", names(home))
    }

    @Test
    fun sceneViewShowsAListOfFewerThanThreeScenes() {
        val (main, _) = home()
        // Built directly with the activity as its context and given two scenes, fewer than its
        // three image slots.
        val scenes = SceneView(main)
        val clicked = mutableListOf<String>()
        scenes.onClickCallBack = { clicked.add(it.resourcename) }
        scenes.setLoadImage(ArrayList(), (1..2).map { Img(it, it, 0, 1, "场景$it", 0, 0, "/s$it.png", "") })
        // All three slots are clicked, but only two scenes are reported, in order, so the third
        // slot reports nothing when there are just two scenes.
        scenes.findViewById<View>(R.id.ivLeft).performClick()
        scenes.findViewById<View>(R.id.ivRight).performClick()
        scenes.findViewById<View>(R.id.ivRight1).performClick()
        assertEquals(listOf("场景1", "场景2"), clicked)
    }

    @Test
    fun homeFallsBackToPlaceholdersWhenTheBannerRequestFails() {
        // The replaced client makes the banner request fail before launch; the fragment must show
        // nsNone, hide llPage, fill the grid with eight placeholder entries and toast the failure.
        OkHttpUtils.initClient(BackendServer.client(1))
        val (_, home) = home()
        val view = home.requireView()
        waitFor { view.findViewById<View>(R.id.nsNone).visibility == View.VISIBLE }
        assertEquals(View.GONE, view.findViewById<View>(R.id.llPage).visibility)
        assertEquals(List(8) { "城市大脑" }, names(home))
        assertEquals("网络失败", toast())
    }

    @Test
    fun homeOutlastsFailureAnswersWithoutData() {
        // A reply with success false and code 401; the home must stay up and toast its message.
        val expired = "{\"success\":false,\"code\":401,\"message\":\"登录已失效\"}"
        // the news columns load and every other request, news pages included, is refused
        OkHttpUtils.initClient(answering(expired, "column/list"))
        val (_, home) = home()
        waitFor { home.childFragmentManager.fragments.any { it is NewsFragment && it.view != null } }
        settle()
        assertEquals("登录已失效", toast())
        // the news columns too, when the network returns
        OkHttpUtils.initClient(answering(expired))
        loseNetworkThenJoinWifi()
        assertEquals(5, home.requireView().findViewById<TabLayout>(R.id.tbNews).tabCount)
    }

    @Test
    fun weatherClassesMapToTheirAnimations() {
        val shown = mutableListOf<String>()
        // Records only setWeather calls, as "file folder" strings, and returns null for every
        // method, so it suits only view methods without a primitive result.
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(HomeContract.View::class.java)) { _, method, args ->
            if (method.name == "setWeather") shown.add("${args[0]} ${args[1]}")
            null
        } as HomeContract.View
        val presenter = HomePresenter().apply { setView(view) }
        val expected = linkedMapOf("雪" to "ic_xue.json xt_images/", "晴天" to "ic_sunine.json qt_images/",
            "雨天" to "ic_yutian.json yt_images/", "阴多云" to "ic_duoyun.json dy_images/", "雷雨" to "ic_yutian.json yt_images/")
        // The extra 冰雹 entry maps to null: a weather class outside the map must leave setWeather
        // uncalled, which is checked after settling instead of by waiting. 雷雨 shares the rain
        // animation with 雨天.
        for ((weather, animation) in expected + ("冰雹" to null)) {
            OkHttpUtils.initClient(answering("{\"success\":true,\"data\":{\"region_code\":\"1\",\"region_name\":\"市区\"," +
                "\"temperature\":\"3\",\"weather_classify\":\"$weather\"}}"))
            // before marks where this round's call lands, so getOrNull(before) is null when
            // nothing new was added.
            val before = shown.size
            presenter.getWeather()
            if (animation == null) settle() else waitFor { shown.size > before }
            assertEquals(animation, shown.getOrNull(before))
        }
    }

    @Test
    fun newsColumnPagesUntilAShortPageAndOpensArticles() {
        val (main, home) = home()
        waitFor { home.childFragmentManager.fragments.any { it is NewsFragment && it.view != null } }
        val news = home.childFragmentManager.fragments.filterIsInstance<NewsFragment>().first { it.view != null }
        val list = news.requireView().findViewById<RecyclerView>(R.id.spRecyclerView)
        // The first page holds 20 items; the next page has 5, fewer than 20, so one more pull must
        // show the bottom footer instead of growing the list.
        waitFor { list.adapter?.itemCount == 20 }
        val refresh = news.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // a page that fails is asked for again on the next pull
        OkHttpUtils.initClient(BackendServer.client(1))
        news.onLoadMore(refresh)
        waitFor { toast() == "网络失败" }
        OkHttpUtils.initClient(BackendServer.client(backend.port()))
        news.onLoadMore(refresh)
        waitFor { list.adapter?.itemCount == 25 }
        news.onLoadMore(refresh)
        assertEquals(View.VISIBLE, news.requireView().findViewById<TextView>(R.id.bottom_layout).visibility)

        clickItem(list, 0)
        assertEquals("市融媒体中心", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.newsSource).text)
        assertEquals("2026-12-01", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.time).text)
        val page = nextStarted(main)!!
        assertEquals(WebBaseActivity::class.java.name, page.component!!.className)
        assertEquals("热点新闻", page.getStringExtra("title"))

        // the pager lets the first page go while the fifth shows, and adds the same page again on the way back
        val pager = home.requireView().findViewById<ViewPager>(R.id.viewPager)
        // Jumping to the fifth page drops the first page's view; going back builds it again, and
        // its first 20 items load afresh.
        pager.setCurrentItem(4, false)
        advance(100)
        assertEquals(null, news.view)
        pager.setCurrentItem(0, false)
        waitFor { news.view?.findViewById<RecyclerView>(R.id.spRecyclerView)?.adapter?.itemCount == 20 }
    }
}
