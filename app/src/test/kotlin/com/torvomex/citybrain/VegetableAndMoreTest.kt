/*
 * Tests the more-apps grid, the vegetable price screen with its two tabs, and the appraisal screen
 * reached from the main screen. Lists fill asynchronously, so rows polls a RecyclerView's texts
 * until a condition holds. The last test points the HTTP client at a dead port to check how each
 * screen reports a failure while loading.
 */
package com.torvomex.citybrain

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.torvomex.citybrain.base.WebBaseActivity
import com.torvomex.citybrain.function.appraise.AppraiseActivity
import com.torvomex.citybrain.function.index.VegetableIndexActivity
import com.torvomex.citybrain.function.index.fragments.index.IndexFragment
import com.torvomex.citybrain.function.index.fragments.vegetables.VegetableFragment
import com.torvomex.citybrain.function.login.LoginActivity
import com.torvomex.citybrain.function.more.MoreActivity
import com.torvomex.citybrain.main.MainActivity
import com.torvomex.citybrain.public_.Variable
import com.torvomex.citybrain.util.view.RatingBar
import com.zhy.http.okhttp.OkHttpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.backend.BackendServer
import java.net.ServerSocket

class VegetableAndMoreTest : AppTest() {

    private fun list(activity: Activity, id: Int) = activity.findViewById<RecyclerView>(id)

    /** The texts of the list's rows once [done] holds for them. */
    private fun rows(list: RecyclerView, done: (List<String>) -> Boolean = { it.isNotEmpty() }): List<String> {
        // Each poll calls advance(20) before reading the texts. The default condition only waits
        // for a non-empty list, so callers that wait on a reload pass a condition the old rows
        // cannot meet.
        waitFor { advance(20); done(texts(list)) }
        return texts(list)
    }

    @Test
    fun moreAppsShowsTheGroupsAndOpensAnAppOnceLoggedIn() {
        val more = launch(MoreActivity::class.java)
        val grid = list(more, R.id.tabRecycler)
        assertEquals(listOf("政务服务", "社保查询", "公积金查询"), rows(grid).take(3))
        // The first rows are the group title 政务服务 followed by its apps, so child 1 of the grid is
        // the 社保查询 app.
        grid.getChildAt(1).performClick()
        // While logged out, opening an app sends the user to login first.
        assertEquals(LoginActivity::class.java.name, startedClass(more))
        loginAs("13912345678")
        grid.getChildAt(1).performClick()
        val page = nextStarted(more)!!
        assertEquals(WebBaseActivity::class.java.name, page.component!!.className)
        assertEquals("社保查询" to "share", page.getStringExtra("title") to page.getStringExtra("share"))
        // The page address is the app's path plus Variable.parameter. Both sides are cut at
        // &trackid= because the track id differs on each load, as the fast car test shows with its
        // 32-hex value.
        assertEquals("https://city-portal.example/h5/shebao" + Variable.parameter.substringBefore("&trackid="),
            page.getStringExtra("url")!!.substringBefore("&trackid="))
    }

    @Test
    fun vegetableIndexShowsCategoriesGoodsMarketsAndThePriceIndex() {
        val index = launch(VegetableIndexActivity::class.java)
        val sorts = list(index, R.id.rvVegetableSort)
        val goods = list(index, R.id.rvVegetableGoods)
        val markets = list(index, R.id.rvVegetableMarket)
        assertEquals("白菜", rows(goods)[0])
        assertEquals(listOf("蔬菜", "肉禽蛋", "水产"), texts(sorts).take(3))
        goods.getChildAt(0).performClick()
        // Clicking the first goods row loads its markets: the first market's name, price per jin
        // and date.
        assertEquals(listOf("城东农贸市场", "1.20元/斤", "2026-12-01"), rows(markets).take(3))
        sorts.getChildAt(1).performClick()
        // The condition waits until 猪肉 heads the list, since the vegetable rows still on screen
        // would pass a plain non-empty check.
        assertEquals(listOf("猪肉", "牛肉", "鸡蛋"), rows(goods) { it.firstOrNull() == "猪肉" })
        // Changing category clears the markets of the goods chosen before.
        assertEquals(0, markets.childCount)

        index.click(R.id.titleIndex)
        advance(0)
        val prices = list(index, R.id.recyclerView)
        assertEquals("蔬菜价格", rows(prices)[0])
        assertEquals("12期统计指数", index.text(R.id.tvIndexTitle))
        index.click(R.id.titleName)
        advance(0)
        // Going back to titleName shows the goods list again and hides the price list.
        assertEquals(true to false, goods.isShown to prices.isShown)

        // turned while the price index shows: the restored tabs are the ones switched
        index.click(R.id.titleIndex)
        // recreate rebuilds the activity, as on a rotation, while the price tab is showing.
        val turned = recreate(index)
        turned.click(R.id.titleName)
        advance(0)
        // Exactly two matching fragments are expected, vegetable first. If the rebuilt activity
        // had added fresh fragments beside the restored ones, the list would be longer, and the
        // switch must act on the restored pair.
        assertEquals(listOf(true, false), turned.supportFragmentManager.fragments
            .filter { it is VegetableFragment || it is IndexFragment }.map { it.isVisible })
    }

    @Test
    fun appraisalSceneShowsTheAppraisalsAndAddsOne() {
        loginAs("13912345678")
        val main = launch(MainActivity::class.java)
        val scene = main.findViewById<View>(R.id.ivRight1)
        // ivRight1 gets its click listener only some time after launch, so the test waits for the
        // listener before clicking.
        waitFor { scene.hasOnClickListeners() }
        scene.performClick()
        val appraise = launch(AppraiseActivity::class.java, nextStarted(main))
        val appraisals = list(appraise, R.id.rvAppraise)
        assertTrue(rows(appraisals).containsAll(listOf("市民8821", "2026-11-28 10:12:00", "社保查询很方便，几秒钟就查到了缴费记录。")))
        // Child 3 of the rating bar is the fourth star, so the new appraisal must carry 4.
        appraise.findViewById<RatingBar>(R.id.rbAppraise).getChildAt(3).performClick()
        appraise.findViewById<EditText>(R.id.etAppraise).setText("办事很快")
        appraise.click(R.id.tvAppraiseSubmit)
        waitFor { toast() == "评价成功" }
        // The new appraisal heads the list. Row 0 is the poster, 市民 plus the last four digits of
        // 13912345678, and row 2 is the text.
        assertEquals(listOf("市民5678", "办事很快"), rows(appraisals) { "办事很快" in it }.let { listOf(it[0], it[2]) })
        assertEquals(4, appraisals.getChildAt(0).findViewById<RatingBar>(R.id.mRatingBar).getSelectedNumber())
    }

    @Test
    fun appraisalNeedsLoginAndTextAndFailedRequestsAreReported() {
        val main = launch(MainActivity::class.java)
        val scene = main.findViewById<View>(R.id.ivRight1)
        waitFor { scene.hasOnClickListeners() }
        scene.performClick()
        // While logged out, the scene button opens login instead of the appraisal screen.
        assertEquals(LoginActivity::class.java.name, startedClass(main))
        loginAs("13912345678")
        val appraise = launch(AppraiseActivity::class.java)
        // An empty appraisal is refused without waiting for the network.
        appraise.click(R.id.tvAppraiseSubmit)
        assertEquals("请输入评价内容", toast())

        // From here every request goes to a port with nothing listening. Each screen requests on
        // launch and reports the failure in its own words; the more-apps screen says 服务器失败 where
        // the others say 网络失败.
        OkHttpUtils.initClient(BackendServer.client(ServerSocket(0).use { it.localPort }))
        launch(AppraiseActivity::class.java)
        waitFor { toast() == "网络失败" }
        launch(MoreActivity::class.java)
        waitFor { toast() == "服务器失败" }
        launch(VegetableIndexActivity::class.java)
        waitFor { toast() == "网络失败" }
    }
}
