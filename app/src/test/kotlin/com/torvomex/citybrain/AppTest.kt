package com.torvomex.citybrain

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.torvomex.citybrain.util.CacheUtils
import com.zhy.http.okhttp.OkHttpUtils
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendServer
import java.time.Duration

/** Test base: points the app's HTTP client at the backend stand-in and drives the main looper. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val backend: BackendServer by lazy { BackendServer.start(0) }
    }

    private val controllers = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun pointAppAtBackend() {
        OkHttpUtils.initClient(BackendServer.client(backend.port()))
        // as in a fresh process: FileProvider keeps the roots of the first app's files dirs in a static cache
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun closeActivities() {
        // answers still on their way would otherwise reach the next test's screens
        val calls = OkHttpUtils.getInstance().okHttpClient.dispatcher()
        try {
            waitFor { calls.runningCallsCount() == 0 }
        } finally {
            controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        }
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { controllers.add(it) }.setup().get()

    /** Recreates [activity] as a turn of the phone does and returns the new screen. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> recreate(activity: T): T = controllers.single { it.get() === activity }.recreate().get() as T

    /** The device loses its network and then joins Wi-Fi, told through the ConnectivityManager callbacks. */
    fun loseNetworkThenJoinWifi() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val lost = cm.activeNetwork!!
        shadowOf(cm).setActiveNetworkInfo(null)
        shadowOf(cm).networkCallbacks.forEach { it.onLost(lost) }
        settle()
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cm.activeNetwork!!) }
        settle()
    }

    /** A client that answers every request with [json], save paths ending in one of [passed], which reach the backend stand-in. */
    fun answering(json: String, vararg passed: String): OkHttpClient = BackendServer.client(backend.port()).newBuilder().addInterceptor { chain ->
        if (passed.any { chain.request().url().encodedPath().endsWith(it) }) chain.proceed(chain.request())
        else Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
            .body(ResponseBody.create(MediaType.parse("application/json"), json)).build()
    }.build()

    /** Runs the main looper (answers arrive there) until [done] holds, failing after [ms] of real time. */
    fun waitFor(ms: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "condition not met within $ms ms" }
            Thread.sleep(10)
        }
    }

    /** Lets answers that nothing on screen waits for arrive. */
    fun settle() = repeat(20) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }

    fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Lays a list out and taps the row at [position]. */
    fun clickItem(list: RecyclerView, position: Int) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 6000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Logs in through the backend stand-in as LoginActivity does, caching what it caches. */
    fun loginAs(phone: String, verifiedAs: String? = null) {
        post("/preapi/user/sms/sendCode", "{\"phoneNo\":\"$phone\"}")
        val login = post("/preapi/user/sms/verifyCode",
            "{\"phoneNo\":\"$phone\",\"code\":\"${backend.lastSmsCode(phone)}\"}").getJSONObject("data")
        val token = login.getJSONObject("tokenDTO")
        CacheUtils.putString("accessToken", token.getString("userToken"))
        CacheUtils.putString("code", token.getString("code"))
        CacheUtils.putString("id", login.getString("id"))
        CacheUtils.putString("telephone", phone)
        if (verifiedAs != null) {
            // the identity certification step of the verification flow, on the backend stand-in
            post("/health2/user/api/v1/oauth2/userInfo/modify", "{\"name\":\"$verifiedAs\",\"idCard\":\"330102199001011234\"}",
                token.getString("userToken"))
            CacheUtils.putString("idCard", "330102199001011234")
        }
    }

    private fun post(path: String, json: String, userToken: String = ""): JSONObject {
        val request = Request.Builder().url("http://127.0.0.1:${backend.port()}$path").header("user-token", userToken)
            .post(RequestBody.create(MediaType.parse("application/json"), json)).build()
        return JSONObject(OkHttpUtils.getInstance().okHttpClient.newCall(request).execute().body()!!.string())
    }
}
