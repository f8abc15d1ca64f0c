/*
 * Tests the SMS login screen and the identity check that follows it. A successful login sends a
 * code, reads the code the test backend issued, and logs in; it must cache the token, phone, id
 * card and user name, and post a TabEvent carrying the tab the screen was opened for. Short
 * numbers, a wrong code and the send button's countdown are checked through toasts and the
 * button's state. ApproveUtil must cache the id card only when verification passes.
 */
package com.torvomex.citybrain

import android.content.Intent
import android.widget.AutoCompleteTextView
import android.widget.TextView
import com.torvomex.citybrain.approve.ApproveUtil
import com.torvomex.citybrain.function.login.LoginActivity
import com.torvomex.citybrain.main.MainActivity
import com.torvomex.citybrain.util.CacheUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class LoginTest : AppTest() {

    /**
     * The current extra names the main tab to return to after login; it defaults to 0.
     */
    private fun open(current: Int = 0) = launch(LoginActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java).putExtra("current", current))

    private fun LoginActivity.type(phone: String, code: String = "") {
        findViewById<AutoCompleteTextView>(R.id.edLoginPhone).setText(phone)
        findViewById<AutoCompleteTextView>(R.id.edLoginCode).setText(code)
    }

    @Test
    fun smsLoginCachesTheSessionVerifiesTheUserAndReturnsToTheTab() {
        val tabs = mutableListOf<Int>()
        // An anonymous object with an @Subscribe method, registered only for this test, that
        // collects the tab index each TabEvent carries.
        val subscriber = object {
            @Subscribe
            fun on(event: MainActivity.TabEvent) {
                tabs.add(event.current)
            }
        }
        EventBus.getDefault().register(subscriber)
        val login = open(current = 3)
        login.type("13800000000")
        login.findViewById<TextView>(R.id.tvSend).performClick()
        waitFor { toast() == "发送成功" }
        login.type("13800000000", backend.lastSmsCode("13800000000"))
        login.findViewById<TextView>(R.id.btnLogin).performClick()
        waitFor { login.isFinishing }
        // idCard is awaited on its own after the activity finishes, because it is filled by the
        // verification that follows login.
        waitFor { CacheUtils.getString("idCard").isNotEmpty() }
        EventBus.getDefault().unregister(subscriber)
        assertEquals(listOf(3), tabs)
        assertTrue(CacheUtils.getString("accessToken").isNotEmpty())
        assertEquals("13800000000", CacheUtils.getString("telephone"))
        assertEquals("110101199003071234", CacheUtils.getString("idCard"))
        assertEquals("张伟", CacheUtils.getString("userName"))
    }

    @Test
    fun phoneLengthWrongCodeAndCountdown() {
        val login = open()
        val send = login.findViewById<TextView>(R.id.tvSend)
        // Seven digits are too short: send and login are both refused with the same toast, and
        // send stays enabled.
        login.type("1390000")
        send.performClick()
        assertEquals("请输入正确的手机号", toast())
        login.findViewById<TextView>(R.id.btnLogin).performClick()
        assertEquals("请输入正确的手机号", toast())
        assertTrue(send.isEnabled)

        login.type("13900000040")
        send.performClick()
        // One second into the countdown, send is disabled and shows the seconds left; after 60000
        // ms more it is enabled again with its getCode text.
        advance(1000)
        assertFalse(send.isEnabled)
        assertTrue(send.text.endsWith("秒后重新获取"))
        waitFor { toast() == "发送成功" }
        // A wrong code must fail with a toast and leave no access token cached.
        login.type("13900000040", "12345")
        login.findViewById<TextView>(R.id.btnLogin).performClick()
        waitFor { toast() == "登录失败" }
        assertEquals("", CacheUtils.getString("accessToken"))
        advance(60000)
        assertTrue(send.isEnabled)
        assertEquals(login.getString(R.string.getCode), send.text.toString())
    }

    @Test
    fun verificationCachesTheIdentityOnlyWhenItPasses() {
        val app = RuntimeEnvironment.getApplication()
        // The first user has no identity record, so nothing is cached; the second has one, and it
        // is stored on success.
        loginAs("13900000041")
        ApproveUtil(app).start()
        waitFor { toast() == "未找到身份信息" }
        assertEquals("", CacheUtils.getString("idCard"))

        loginAs("13800000000")
        ApproveUtil(app).start()
        waitFor { toast() == "认证成功" }
        assertEquals("110101199003071234", CacheUtils.getString("idCard"))
    }
}
