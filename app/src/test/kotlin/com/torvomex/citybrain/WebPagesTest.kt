/*
 * Tests the shared web page activity and the two web tabs of the main screen through Robolectric's
 * WebView shadow. The shadow records loaded URLs and reload and goBack calls, and exposes the
 * installed WebViewClient and WebChromeClient. The tests drive these clients directly: links by
 * scheme, file chooser answers from the album or the camera, network events from EventBus or
 * onNetWorkStateChange, and the back key.
 */
package com.torvomex.citybrain

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import com.luck.picture.lib.PictureCameraActivity
import com.torvomex.citybrain.base.WebBaseActivity
import com.torvomex.citybrain.event.NetworkEvent
import com.torvomex.citybrain.function.setting.AboutUsActivity
import com.torvomex.citybrain.public_.Variable
import com.torvomex.citybrain.util.network.enums.NetworkState
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

class WebPagesTest : AppTest() {

    private fun page(activity: Activity) = activity.findViewById<WebView>(R.id.tvContent)

    @Test
    fun webPageLoadsItsUrlDialsTelLinksAndHandsOtherSchemesOut() {
        val about = launch(AboutUsActivity::class.java)
        about.click(R.id.userAgreement)
        // The intent the about screen started is launched for real, so the page gets the extras
        // the app itself sends.
        val web = launch(WebBaseActivity::class.java, nextStarted(about))
        advance(0)
        val page = shadowOf(page(web))
        assertEquals("用户协议", web.text(R.id.titleName))
        assertEquals("https://citybrain.example/h5/user-agreement.html", page.lastLoadedUrl)
        // A page opened without the share flag hides the share button, which the news page test
        // shows and clicks.
        assertEquals(View.GONE, web.findViewById<View>(R.id.ivRight).visibility)

        val client = page.webViewClient
        assertTrue(client.shouldOverrideUrlLoading(page(web), "tel://0571-12345"))
        val dial = nextStarted(web)!!
        assertEquals(Intent.ACTION_DIAL to Uri.parse("tel:0571-12345"), dial.action to dial.data)
        // A non-web scheme such as alipays is handed to the system with ACTION_VIEW.
        assertTrue(client.shouldOverrideUrlLoading(page(web), "alipays://platformapi/startapp"))
        val view = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "alipays://platformapi/startapp", view.action to view.dataString)
        // An https link is loaded in the same WebView; the return value is not checked here.
        client.shouldOverrideUrlLoading(page(web), "https://citybrain.example/h5/next.html")
        assertEquals("https://citybrain.example/h5/next.html", page.lastLoadedUrl)
        web.click(R.id.ivClose)
        assertTrue(web.isFinishing)
    }

    @Test
    fun newsPageSharesChoosesFilesAndFollowsTheNetwork() {
        val about = launch(AboutUsActivity::class.java)
        // start gets a title and the share flag, and the next started intent carries them to the
        // page.
        WebBaseActivity.start(about, "https://news-cms.example/cbnews-cms/article/1.html", "热点新闻", "share")
        val web = launch(WebBaseActivity::class.java, nextStarted(about))
        advance(0)
        val page = page(web)
        // The news page fixes text zoom at 100 percent and uses a single-column layout.
        assertEquals(100 to WebSettings.LayoutAlgorithm.SINGLE_COLUMN, page.settings.textZoom to page.settings.layoutAlgorithm)
        web.click(R.id.ivRight)
        popup().contentView.findViewById<View>(R.id.tvShareMoment).performClick()
        // No resolver for WeChat is registered in this test, so sharing to moments reports WeChat
        // as missing.
        assertEquals("未安装微信", toast())

        var chosen: Array<Uri>? = null
        // Calling onShowFileChooser directly stands for the page's file input; the callback
        // records what the page would receive.
        shadowOf(page).webChromeClient.onShowFileChooser(page, ValueCallback { chosen = it }, null)
        popup().contentView.findViewById<View>(R.id.tvPopAlbum).performClick()
        val pick = shadowOf(web).nextStartedActivityForResult
        val photo = File.createTempFile("pick", ".jpg").apply { writeBytes(byteArrayOf(7)) }
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // A file Uri returned by the pick reaches the page as a content Uri.
        assertEquals("content", chosen!!.single().scheme)
        // the camera answers its own caller with no data; the page still gets the photo
        shadowOf(page).webChromeClient.onShowFileChooser(page, ValueCallback { chosen = it }, null)
        popup().contentView.findViewById<View>(R.id.tvPopTakePhoto).performClick()
        val take = shadowOf(web).nextStartedActivityForResult
        val camera = launch(PictureCameraActivity::class.java, take.intent)
        val capture = shadowOf(camera).nextStartedActivityForResult.intent
        val shot = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        File(web.getExternalFilesDir(Environment.DIRECTORY_PICTURES), shot.lastPathSegment!!).writeBytes(byteArrayOf(8))
        // As in the avatar test, the shot is written into the external pictures folder and the
        // camera screen is answered with null data.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null)
        shadowOf(web).receiveResult(take.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        // The page gets the very Uri the capture was told to write to.
        assertEquals(shot, chosen!!.single())

        val empty = web.findViewById<View>(R.id.emptyNet)
        // NONE shows the no-network cover, while NET hides it and reloads the page exactly once.
        EventBus.getDefault().post(NetworkEvent("NONE"))
        assertEquals(View.VISIBLE, empty.visibility)
        EventBus.getDefault().post(NetworkEvent("NET"))
        assertEquals(View.GONE, empty.visibility)
        assertEquals(1, shadowOf(page).reloadInvocations)
    }

    @Test
    fun healthCodeTabLoadsItsPageCoversItOfflineAndGoesBackInIt() {
        loginAs("13612345678", verifiedAs = "李明")
        val main = mainOnTab(1)
        val page = shadowOf(page(main))
        // Logged in and verified, the health code tab loads its address followed by
        // Variable.parameter up to the track id.
        assertTrue(page.lastLoadedUrl.startsWith("https://health.hangzhou.gov.cn/citybrain/health-code/#/" +
            Variable.parameter.substringBefore("&trackid=")))
        val empty = main.findViewById<View>(R.id.empty)
        assertEquals(View.GONE, empty.visibility)
        // Network changes are delivered by calling the activity's handler directly. Losing the
        // network shows the cover; WIFI hides it and reloads the page once.
        main.onNetWorkStateChange(NetworkState.NONE)
        assertEquals(View.VISIBLE, empty.visibility)
        main.onNetWorkStateChange(NetworkState.WIFI)
        assertEquals(View.GONE, empty.visibility)
        assertEquals(1, page.reloadInvocations)
        // With history to go back to, the back key steps back inside the page and the main screen
        // stays open.
        page.setCanGoBack(true)
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(1, page.goBackInvocations)
        assertTrue(!main.isFinishing)
    }

    @Test
    fun fastCarTabLoadsItsPageWithATrackIdAndReloadsWhenTheNetworkReturns() {
        val main = mainOnTab(2)
        val page = shadowOf(page(main))
        // This tab loads without login, and its address carries a trackid of 32 lowercase hex
        // digits.
        assertTrue(page.lastLoadedUrl.matches(Regex("https://home\\.example/#/home\\?trackid=[0-9a-f]{32}")))
        val empty = main.findViewById<View>(R.id.empty)
        main.onNetWorkStateChange(NetworkState.NONE)
        assertEquals(View.VISIBLE, empty.visibility)
        // Cellular data restores the page in the same way WIFI does on the health code tab.
        main.onNetWorkStateChange(NetworkState.CELLULAR)
        assertEquals(View.GONE, empty.visibility)
        assertEquals(1, page.reloadInvocations)
    }
}
