/*
 * Robolectric tests of the settings screen, the notification switch screen and the about screen.
 * Each click is judged by the intent it starts, read with nextStarted or startedClass, and by the
 * texts shown afterwards. The second test logs out through the confirmation dialog. It then checks
 * that the health code page's web cache, the login flag and the three cached account keys are all
 * cleared.
 */
package com.torvomex.citybrain

import android.app.NotificationManager
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.app.Instrumentation
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.torvomex.citybrain.function.login.LoginManager
import com.torvomex.citybrain.function.notification.notificationActivity
import com.torvomex.citybrain.function.setting.AboutUsActivity
import com.torvomex.citybrain.function.setting.SettingActivity
import com.torvomex.citybrain.util.CacheUtils
import com.torvomex.citybrain.util.view.MyAlertDialog
import com.torvomex.citybrain.util.view.NotificationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SettingsTest : AppTest() {

    @Test
    fun settingsOpenTheIntroNotificationSettingsAndAboutUs() {
        loginAs("13912345678")
        val settings = launch(SettingActivity::class.java)
        // The expected version texts here and on the about screen both end in a space, so a
        // trimmed label would fail.
        assertEquals("预发1.0.0 ", settings.text(R.id.tvNum))
        settings.click(R.id.about)
        // The intro is checked only by the address passed in the url extra of the started intent.
        assertEquals("https://citybrain.example/h5/appsynopsis.html", nextStarted(settings)!!.getStringExtra("url"))
        settings.click(R.id.message_setting)
        assertEquals(notificationActivity::class.java.name, startedClass(settings))
        settings.click(R.id.about_us)
        assertEquals(AboutUsActivity::class.java.name, startedClass(settings))

        // Robolectric's shadow lets the test switch the app's notification permission, which the
        // row reads.
        val notifications = shadowOf(settings.getSystemService(NotificationManager::class.java))
        notifications.setNotificationsEnabled(false)
        val screen = launch(notificationActivity::class.java)
        val row = screen.findViewById<NotificationView>(R.id.notification)
        assertEquals(listOf("接收消息通知", "已关闭"), texts(row))
        // With notifications off, tapping the row opens the system page for this app's
        // notification settings, named by package.
        row.performClick()
        val system = nextStarted(screen)!!
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, system.action)
        assertEquals(screen.packageName, system.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        notifications.setNotificationsEnabled(true)
        // Calling onRestart by hand stands for coming back from the system page. The row must show
        // 已开启 afterwards, so the state has to be read again on restart and not only at launch.
        Instrumentation().callActivityOnRestart(screen)
        assertEquals("已开启", texts(row)[1])

        val about = launch(AboutUsActivity::class.java)
        assertEquals("当前版本:1.0.0 ", about.text(R.id.version_code))
        // On the about screen the message_setting id belongs to the entry that shows a QR code
        // dialog, not to notification settings.
        about.click(R.id.message_setting)
        val qr = ShadowDialog.getLatestDialog() as MyAlertDialog
        assertTrue(qr.isShowing)
        assertTrue(texts(qr.window!!.decorView).contains("二维码"))
        about.click(R.id.privacyAgreement)
        assertEquals("https://citybrain.example/h5/privacy-agreement.html", nextStarted(about)!!.getStringExtra("url"))
    }

    @Test
    fun logoutClearsTheCacheAndWipesTheHealthCodePage() {
        loginAs("13612345678", verifiedAs = "李明")
        // The health code page is taken from tab 1 before logging out, so the checks below see
        // whether logout reaches a page already loaded in another activity.
        val page = mainOnTab(1).findViewById<WebView>(R.id.tvContent)
        val settings = launch(SettingActivity::class.java)
        settings.click(R.id.tvLogout)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        // The dialog's positive button above confirms the logout; without it nothing below would
        // be cleared.
        assertTrue(shadowOf(page).wasClearCacheCalled())
        assertFalse(LoginManager.isLogin())
        assertEquals(listOf("", "", ""), listOf("idCard", "telephone", "code").map { CacheUtils.getString(it) })
        assertTrue(settings.isFinishing)
        assertEquals("退出登录成功", toast())
        // A fresh settings screen hides the logout entry once nobody is logged in.
        assertEquals(View.GONE, launch(SettingActivity::class.java).findViewById<View>(R.id.tvLogout).visibility)
    }
}
