/*
 * Holds small helpers shared by the app's Robolectric tests and uses them to test the main
 * screen's user tab and the screens it opens. Clicks are judged by the next started intent, and
 * asynchronous work is awaited by polling the latest toast with waitFor. The tests cover a
 * verified user, a logged-out user sent to login, and masked identity fields. They also cover
 * picking or shooting a new avatar, feedback against a working, unreachable or garbled backend,
 * and the WeChat callback activity.
 */
package com.torvomex.citybrain

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TabHost
import android.widget.TextView
import com.luck.picture.lib.PictureCameraActivity
import com.torvomex.citybrain.function.account.AccountSecurityActivity
import com.torvomex.citybrain.function.feedback.FeedBackActivity
import com.torvomex.citybrain.function.login.LoginActivity
import com.torvomex.citybrain.function.setting.SettingActivity
import com.torvomex.citybrain.function.userinfo.UserInfoActivity
import com.torvomex.citybrain.main.MainActivity
import com.torvomex.citybrain.util.CacheUtils
import com.torvomex.citybrain.util.ShareUtil
import com.torvomex.citybrain.wxapi.WXEntryActivity
import com.zhy.http.okhttp.OkHttpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.BackendServer
import java.io.File
import java.net.ServerSocket

/** MainActivity with the given bottom tab clicked once the home tab has loaded. */
internal fun AppTest.mainOnTab(tab: Int): MainActivity {
    val main = launch(MainActivity::class.java)
    settle()
    // The tab index counts from 0 in the TabWidget's child order: the tests use 1 for the health
    // code page, 2 for the fast car page and 3 for the user tab.
    main.findViewById<TabHost>(R.id.tabhost).tabWidget.getChildAt(tab).performClick()
    advance(0)
    return main
}

/**
 * Fails if the id is missing from the layout or is not a TextView.
 */
internal fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

internal fun Activity.click(id: Int) = findViewById<View>(id).performClick()

/**
 * The PopupWindow shown most recently anywhere in the app, as Robolectric records it; tests call
 * this right after the click that opens the popup.
 */
internal fun popup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

/**
 * Gives null when nothing was started or when the intent names no component, as with an implicit
 * intent.
 */
internal fun AppTest.startedClass(activity: Activity) = nextStarted(activity)?.component?.className

class UserTabTest : AppTest() {

    @Test
    fun userTabShowsTheUserAndOpensItsEntries() {
        loginAs("13612345678", verifiedAs = "李明")
        val main = mainOnTab(3)
        // Logged in with verifiedAs, the header greets the user by the verified name and shows the
        // verified badge.
        assertEquals("欢迎您,李明", main.text(R.id.tvHead))
        assertEquals("已认证", main.text(R.id.tvApprove))
        val entries = mapOf(R.id.userInfo to UserInfoActivity::class.java, R.id.feedback to FeedBackActivity::class.java,
            R.id.setting to SettingActivity::class.java, R.id.account_security to AccountSecurityActivity::class.java)
        // After each click, the next started intent must name that entry's own screen.
        entries.forEach { (id, cls) ->
            main.click(id)
            assertEquals(cls.name, startedClass(main))
        }
        main.click(R.id.callService)
        assertEquals(Uri.parse("tel:0000-00000000"), nextStarted(main)!!.data)

        // share to WeChat, with WeChat installed
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.tencent.mm")
        // Registering a resolver for a SEND intent to the WeChat package makes the app see WeChat
        // as installed.
        shadowOf(main.packageManager).addResolveInfoForIntent(send, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.tencent.mm"; name = "ShareActivity" }
        })
        main.click(R.id.share)
        val pop = popup()
        pop.contentView.findViewById<View>(R.id.tvShareWeChat).performClick()
        // The shared text is the fixed ShareUtil.SHARE_URL, and the popup closes once a target is
        // chosen.
        assertEquals(ShareUtil.SHARE_URL, nextStarted(main)!!.getStringExtra(Intent.EXTRA_TEXT))
        assertFalse(pop.isShowing)
        main.click(R.id.evaluation_product)
        // Rating the app opens the market details page for the app's own package id.
        assertEquals("market://details?id=com.torvomex.citybrain", nextStarted(main)!!.dataString)
        // a device with no app store
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        main.click(R.id.evaluation_product)
        assertEquals("未找到应用市场", toast())
    }

    @Test
    fun loggedOutUserIsSentToLoginAndUnverifiedUserIsAskedToVerify() {
        // There is no loginAs call here, so the user tab is seen logged out.
        val main = mainOnTab(3)
        assertEquals("登录", main.text(R.id.tvHead))
        assertEquals(View.GONE, main.findViewById<View>(R.id.tvApprove).visibility)
        // Every entry that needs an account, the header included, sends a logged-out user to
        // LoginActivity.
        for (id in listOf(R.id.tvHead, R.id.userInfo, R.id.feedback, R.id.account_security)) {
            main.click(id)
            assertEquals(LoginActivity::class.java.name, startedClass(main))
        }
        // Logged in but without verifiedAs, opening user info is refused with a toast and starts
        // nothing.
        loginAs("13912345678")
        main.click(R.id.userInfo)
        assertEquals("请先实名认证", toast())
        assertNull(nextStarted(main))
    }

    @Test
    fun userInfoMasksIdCardAndPhoneAndUploadsANewAvatar() {
        loginAs("13912345678", verifiedAs = "王芳")
        val info = launch(UserInfoActivity::class.java)
        // Only the ends stay visible: for 13912345678 the phone keeps 139 and 5678.
        assertEquals("330***************234", info.text(R.id.tvIdCard))
        assertEquals("139******5678", info.text(R.id.tvPhone))
        assertEquals("已认证", info.text(R.id.tvApproveStatus))

        info.click(R.id.ivAvatar)
        popup().contentView.findViewById<View>(R.id.tvPopAlbum).performClick()
        // The album choice starts a pick for result, which the test answers itself with a file Uri
        // to a three-byte temp file.
        val pick = shadowOf(info).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val photo = File.createTempFile("head", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // Saving the picked image is asynchronous, so the test polls for the success toast before
        // it reads the cached user_head path.
        waitFor { toast() == "保存成功" }
        assertTrue(File(CacheUtils.getString("user_head")).readBytes().contentEquals(byteArrayOf(1, 2, 3)))

        info.click(R.id.ivAvatar)
        popup().contentView.findViewById<View>(R.id.tvPopTakePhoto).performClick()
        val take = shadowOf(info).nextStartedActivityForResult
        // The take-photo intent runs through the picture library's camera screen, which in turn
        // starts the real capture with an EXTRA_OUTPUT Uri.
        val camera = launch(PictureCameraActivity::class.java, take.intent)
        val capture = shadowOf(camera).nextStartedActivityForResult.intent
        val shot = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Writing two bytes to the file that the output Uri names, in the app's external pictures
        // folder, plays the part of the camera app saving its shot.
        File(info.getExternalFilesDir(Environment.DIRECTORY_PICTURES), shot.lastPathSegment!!).writeBytes(byteArrayOf(4, 5))
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null)
        // The camera screen's own result is handed back to UserInfoActivity, so the avatar comes
        // from what that screen reports.
        shadowOf(info).receiveResult(take.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        assertTrue(File(CacheUtils.getString("user_head")).readBytes().contentEquals(byteArrayOf(4, 5)))
    }

    @Test
    fun feedbackIsSent() {
        loginAs("13912345678")
        val feedback = launch(FeedBackActivity::class.java)
        feedback.findViewById<EditText>(R.id.etFeedback).setText("希望增加夜间公交线路")
        feedback.click(R.id.tvSubmit)
        // Submission is asynchronous, and the screen is expected to close only after success.
        waitFor { toast() == "提交成功" }
        assertTrue(feedback.isFinishing)
    }

    @Test
    fun feedbackRefusesEmptyTextKeepsTheTextOnNetworkFailureAndReportsAReplyItCannotRead() {
        loginAs("13912345678")
        val feedback = launch(FeedBackActivity::class.java)
        // Empty text is refused at once, without a request, so the toast is read without waiting.
        feedback.click(R.id.tvSubmit)
        assertEquals("建议内容不能为空", toast())
        feedback.findViewById<EditText>(R.id.etFeedback).setText("希望增加夜间公交线路")
        // ServerSocket(0) binds a free port and use closes it again, so the client points at a
        // port with nothing listening and the request fails to connect.
        OkHttpUtils.initClient(BackendServer.client(ServerSocket(0).use { it.localPort }))
        feedback.click(R.id.tvSubmit)
        waitFor { toast() == "网络失败" }
        // After a failed send, the screen stays open and keeps the typed text for another try.
        assertFalse(feedback.isFinishing)
        assertEquals("希望增加夜间公交线路", feedback.text(R.id.etFeedback))
        // A reply the app cannot parse, here an HTML gateway page, must be reported as a failed
        // submission.
        OkHttpUtils.initClient(answering("<html>502 Bad Gateway</html>"))
        feedback.click(R.id.tvSubmit)
        waitFor { toast() == "提交失败" }
    }

    @Test
    fun accountSecurityShowsTheCachedPhoneMaskedAndTheVerificationState() {
        loginAs("13912345678")
        val security = launch(AccountSecurityActivity::class.java)
        // The phone comes from the value cached at login and is masked as on the user info screen;
        // without verifiedAs the state reads 未认证.
        assertEquals("139******5678", security.text(R.id.tvSecurityPhone))
        assertEquals("未认证", security.text(R.id.tvSecurityApprove))
    }

    @Test
    fun weChatCallbackIsDeclaredAndClosesAtOnce() {
        val context = RuntimeEnvironment.getApplication()
        val intent = Intent().setClassName(context, WXEntryActivity::class.java.name)
        // WeChat calls back from its own process, so the callback activity must be declared
        // exported to be reachable; launching it shows that it finishes straight away.
        assertTrue(context.packageManager.resolveActivity(intent, 0)!!.activityInfo.exported)
        assertTrue(launch(WXEntryActivity::class.java, intent).isFinishing)
    }
}
