/*
 * Exercises app start-up: WelcomeActivity starts the guide on a first run and shows an advert to a
 * returning user, and the guide's agreement dialog sets firstLogin and opens MainActivity. The
 * firstLogin value in CacheUtils separates the two start paths, so tests put it before launching
 * WelcomeActivity. openAgreement brings up the dialog that the other assertions read through
 * ShadowDialog.
 */
package com.torvomex.citybrain

import android.Manifest
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import androidx.viewpager.widget.ViewPager
import com.torvomex.citybrain.main.GuidePageActivity
import com.torvomex.citybrain.main.MainActivity
import com.torvomex.citybrain.main.welcome.WelcomeActivity
import com.torvomex.citybrain.util.CacheUtils
import com.zhy.http.okhttp.OkHttpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.backend.BackendServer

class LaunchTest : AppTest() {

    /**
     * Moves the guide pager to its third page and taps that page's text image, which raises the
     * agreement dialog; the image is found among the pager's children because pages next to the
     * current one are also attached.
     */
    private fun openAgreement(): GuidePageActivity {
        val guide = launch(GuidePageActivity::class.java)
        val pager = guide.findViewById<ViewPager>(R.id.guideViewPager)
        pager.currentItem = 2
        advance(500)
        // only the third page's text reacts to taps
        (0 until pager.childCount).map { pager.getChildAt(it).findViewById<ImageView>(R.id.text) }
            .single { it.hasOnClickListeners() }.performClick()
        return guide
    }

    @Test
    fun firstRunOpensGuideWhoseAgreementLeadsToMain() {
        val welcome = launch(WelcomeActivity::class.java)
        // Without firstLogin set, one second of clock is enough for the welcome screen to start
        // the guide.
        advance(1000)
        assertEquals(GuidePageActivity::class.java.name, nextStarted(welcome)!!.component!!.className)

        // Location permissions are granted before the agreement is accepted, so the path to
        // MainActivity is checked with them in place.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val guide = openAgreement()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("用户协议与隐私政策", dialog.findViewById<TextView>(R.id.tvDialogTitle).text.toString())
        dialog.findViewById<View>(R.id.btnDialogPositive).performClick()
        assertTrue(CacheUtils.getBoolean("firstLogin"))
        assertEquals(MainActivity::class.java.name, nextStarted(guide)!!.component!!.className)
        assertTrue(guide.isFinishing)
    }

    @Test
    fun agreementSpansOpenPrivacyPolicyAndServiceAgreement() {
        val guide = openAgreement()
        val text = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvDialogContent).text as Spanned
        // Sorting by start position makes index 0 the 《隐私政策》 link and index 1 the 《服务协议》 link,
        // matching the urls checked below.
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        assertEquals(listOf("《隐私政策》", "《服务协议》"),
            spans.map { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() })
        spans[0].onClick(guide.window.decorView)
        assertEquals("https://agreement.example/h5/privacy-agreement.html", nextStarted(guide)!!.getStringExtra("url"))
        spans[1].onClick(guide.window.decorView)
        assertEquals("https://agreement.example/h5/user-agreement.html", nextStarted(guide)!!.getStringExtra("url"))
    }

    @Test
    fun returningUserSeesAdvertAndSkipsToMainOnce() {
        CacheUtils.putBoolean("firstLogin", true)
        val welcome = launch(WelcomeActivity::class.java)
        val skip = welcome.findViewById<TextView>(R.id.tvJump)
        // Skip appears once the advert has loaded; tapping it starts MainActivity, and 3000 ms
        // more of clock must start nothing else.
        waitFor { skip.visibility == View.VISIBLE }
        skip.performClick()
        assertEquals(MainActivity::class.java.name, nextStarted(welcome)!!.component!!.className)
        advance(3000)
        assertNull("the 3 s timer was removed", nextStarted(welcome))
    }

    @Test
    fun returningUserGoesToMainAfterOneSecondWhenTheAdvertFails() {
        CacheUtils.putBoolean("firstLogin", true)
        OkHttpUtils.initClient(BackendServer.client(1))
        val welcome = launch(WelcomeActivity::class.java)
        // A real sleep lets the failing request return on its own thread before the clock moves;
        // at 500 ms nothing has started yet and skip is still hidden.
        Thread.sleep(300)
        advance(500)
        assertNull(nextStarted(welcome))
        assertFalse(welcome.findViewById<TextView>(R.id.tvJump).visibility == View.VISIBLE)
        // Steps the clock 100 ms at a time until MainActivity is started after the failed advert.
        waitFor { advance(100); shadowOf(welcome).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, nextStarted(welcome)!!.component!!.className)
    }
}
