/*
 * Checks MainActivity's shell: its four tabs and switching by TabEvent, the start-up token check,
 * the login and verification gate on the health-code tab, back twice to exit, network-change
 * events, and the app update flow. The update test sets up the download library by hand, with its
 * provider, free-space stats and a connection factory that delays each connection, then drives the
 * offer dialog through to the installer intent. Several tests depend on what CacheUtils holds
 * before MainActivity is launched, so the puts come first.
 */
package com.torvomex.citybrain

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cytedor.train.util.InitAppUpdateCallback
import com.torvomex.citybrain.event.NetworkEvent
import com.torvomex.citybrain.function.login.LoginActivity
import com.torvomex.citybrain.main.MainActivity
import com.torvomex.citybrain.util.CacheUtils
import com.torvomex.citybrain.util.view.MainFragmentTabHost
import com.torvomex.citybrain.util.view.MyAlertDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.OkDownloadProvider
import com.liulishuo.okdownload.core.connection.DownloadUrlConnection
import com.liulishuo.okdownload.core.Util
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import java.io.File

class MainShellTest : AppTest() {

    private fun tabs(main: MainActivity) = main.findViewById<MainFragmentTabHost>(R.id.tabhost)

    @Test
    fun mainShowsFourTabsAndSwitchesOnTabEvent() {
        loginAs("13900000001", verifiedAs = "王芳")
        val main = launch(MainActivity::class.java)
        val host = tabs(main)
        // The first text under each tab view is its label; RealTabHost lets TabHost run its own
        // code, so the tabs reach the tab widget.
        assertEquals(listOf("首页", "健康码", "亲亲车", "我的"),
            (0 until host.tabWidget.tabCount).map { texts(host.tabWidget.getChildAt(it)).first() })
        assertEquals(0, host.currentTab)
        // Posting a TabEvent with current 3 moves the host to tab 3 by the next line.
        EventBus.getDefault().post(MainActivity.TabEvent().apply { current = 3 })
        assertEquals(3, host.currentTab)
        // Back on tab 0, the home fragment is found by its tab tag and must be visible again.
        host.currentTab = 0
        settle()
        assertTrue(main.supportFragmentManager.findFragmentByTag("首页")!!.isVisible)
    }

    @Test
    fun tokenCheckClearsARefusedLoginAndKeepsAValidOne() {
        // A token the backend refuses is cleared along with the phone; a token from loginAs
        // survives the same check.
        CacheUtils.putString("accessToken", "stale")
        CacheUtils.putString("telephone", "13900000002")
        launch(MainActivity::class.java)
        waitFor { CacheUtils.getString("accessToken").isEmpty() }
        assertEquals("", CacheUtils.getString("telephone"))

        loginAs("13900000002")
        launch(MainActivity::class.java)
        settle()
        assertTrue(CacheUtils.getString("accessToken").isNotEmpty())
    }

    @Test
    fun healthCodeTabAsksForLoginThenVerification() {
        val main = launch(MainActivity::class.java)
        // Tab 1 without login starts LoginActivity with current 1; logged in but with no identity
        // record, verification fails and the host stays on tab 0; once an idCard is cached, the
        // tab opens.
        val tab = tabs(main).tabWidget.getChildAt(1)
        tab.performClick()
        val login = nextStarted(main)!!
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertEquals(1, login.getIntExtra("current", 0))

        loginAs("13900000003")
        tab.performClick()
        waitFor { toast() == "未找到身份信息" }
        assertEquals(0, tabs(main).currentTab)

        CacheUtils.putString("idCard", "330102199001011234")
        tab.performClick()
        assertEquals(1, tabs(main).currentTab)
    }

    @Test
    fun backTwiceExits() {
        val main = launch(MainActivity::class.java)
        // The first back only toasts; the second finishes the activity.
        main.onBackPressed()
        assertEquals("再按一次退出程序", toast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun networkChangesArePostedAsNetworkEvents() {
        launch(MainActivity::class.java)
        val seen = mutableListOf<String>()
        val subscriber = object {
            @Subscribe
            fun on(event: NetworkEvent) {
                seen.add(event.networkType)
            }
        }
        EventBus.getDefault().register(subscriber)
        loseNetworkThenJoinWifi()
        EventBus.getDefault().unregister(subscriber)
        // Losing the network and then joining wifi posts exactly two events, NONE and then WIFI.
        assertEquals(listOf("NONE", "WIFI"), seen)
    }

    @Test
    fun newerVersionIsOfferedDownloadedAndInstalled() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        // the device's free space, which the download library checks before it sizes the file
        ShadowStatFs.registerStats(app.getExternalFilesDir("apk"), 100, 100, 100)
        // the download library's provider, which Android creates at start-up
        Robolectric.setupContentProvider(OkDownloadProvider::class.java, "com.torvomex.citybrain.com.liulishuo.okdownload")
        // a network's latency, which the local stand-in lacks: the library's callbacks reach the main thread before the bytes
        OkDownload.setSingletonInstance(OkDownload.Builder(app).connectionFactory { url ->
            Thread.sleep(200)
            DownloadUrlConnection.Factory().create(url)
        }.build())
        val main = launch(MainActivity::class.java)
        // The offer is a MyAlertDialog titled with the newer version; accepting it downloads the
        // apk and then starts an ACTION_VIEW intent through the app's file provider, allowing up
        // to 10000 ms.
        waitFor { ShadowDialog.getLatestDialog() is MyAlertDialog }
        val offer = ShadowDialog.getLatestDialog()
        assertEquals("1.1.0", offer.findViewById<TextView>(R.id.tvDialogTitle).text.toString())
        offer.findViewById<View>(R.id.btnDialogPositive).performClick()
        waitFor(10000) { shadowOf(main).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        val install = nextStarted(main)!!
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.torvomex.citybrain.fileprovider", install.data!!.authority)
        // When it finishes, the progress text reads downloaded over total, and both are the
        // readable size of the saved file.
        val size = Util.humanReadableBytes(File(app.getExternalFilesDir("apk"), "city_1.1.0.apk").length(), true)
        assertEquals("$size/$size", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.update_progress_text).text)
    }

    @Test
    fun installerOpensOnceWhileTheSystemStillRefusesUnknownApps() {
        val app = RuntimeEnvironment.getApplication()
        // the declared install permission is granted at install; the system's unknown-apps switch stays off
        shadowOf(app).grantPermissions(Manifest.permission.REQUEST_INSTALL_PACKAGES)
        shadowOf(app.packageManager).setCanRequestPackageInstalls(false)
        val main = launch(MainActivity::class.java)
        // With the unknown-apps switch off, installing still starts the installer once; the next
        // nextStarted is null, so the refusal does not start anything more.
        InitAppUpdateCallback(main).installApk(main, File(app.getExternalFilesDir("apk"), "city_1.1.0.apk").path)
        assertEquals(Intent.ACTION_VIEW, nextStarted(main)!!.action)
        assertEquals(null, nextStarted(main))
    }

    @Test
    fun noUpdateOfferWhenTheInstalledVersionIsNotOlder() {
        val app = RuntimeEnvironment.getApplication()
        // With the installed version set to 1.1.0, the same version offered in the update test, no
        // MyAlertDialog may appear.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.1.0"
        launch(MainActivity::class.java)
        settle()
        assertFalse(ShadowDialog.getLatestDialog() is MyAlertDialog)
    }
}
