/*
 * run alternates settle and show. After each screen it polls for a started intent, builds the
 * target activity with that intent, and repeats. The run ends when no intent comes within the
 * polling limit, or when the intent names no component class. settle mixes short real sleeps,
 * which let network answers from other threads arrive, with idling the main looper, and then
 * advances its clock.
 */
package com.torvomex.citybrain

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torvomex.citybrain.main.welcome.WelcomeActivity
import com.zhy.http.okhttp.OkHttpUtils
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.backend.BackendServer
import java.io.File
import java.time.Duration

/**
 * The start (README): does the host's part and no more. Starts the backend stand-in, points the app's
 * HTTP client at it, launches WelcomeActivity and starts each activity the app asks for, until the app
 * waits for the user; prints each screen's visible texts and saves it as target/screens/NN-Name.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppRunner {
    @Test
    fun run() {
        // The port comes from the backend.port system property, defaulting to 0; the port actually
        // in use is read back through port() for the HTTP client.
        val server = BackendServer.start(Integer.getInteger("backend.port", 0))
        println("backend stand-in on http://127.0.0.1:${server.port()} (SMS log: ${server.smsLog()})")
        OkHttpUtils.initClient(BackendServer.client(server.port()))
        var activity: Activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        var screen = 0
        while (true) {
            settle(500)
            show(activity, ++screen)
            var next = shadowOf(activity).nextStartedActivity
            var waited = 0
            // Polls in steps of 100 ms of looper time for at most 100 rounds; each round also
            // sleeps 200 ms of real time inside settle, so a screen that starts nothing costs
            // about 20 s of wall time before the loop ends.
            while (next == null && waited < 10000) {
                settle(100); waited += 100
                next = shadowOf(activity).nextStartedActivity
            }
            if (next == null) break
            println("-> ${next.component?.className ?: next.action}")
            // Resolves the activity by class name; an implicit intent, e.g. one with only an
            // action, has no component and ends the run here after being printed.
            val cls = next.component?.let { Class.forName(it.className) } ?: break
            @Suppress("UNCHECKED_CAST")
            activity = Robolectric.buildActivity(cls as Class<Activity>, next).setup().get()
        }
        println("the app waits for the user on ${activity.javaClass.simpleName}")
        server.stop()
    }

    /** Lets answers arrive and [ms] of the app's time pass. */
    private fun settle(ms: Long) {
        // The real sleeps give replies on HTTP threads time to post to the main looper; idle then
        // runs what they posted, before the clock is advanced by ms.
        repeat(5) { Thread.sleep(40); shadowOf(Looper.getMainLooper()).idle() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    private fun show(activity: Activity, n: Int) {
        val decor = activity.window.decorView
        println("== screen $n: ${activity.javaClass.simpleName}")
        texts(decor).forEach { println("   $it") }
        // A decor view that was never laid out has zero width, which createBitmap would reject; it
        // is then measured and laid out at 320 x 470 px.
        if (decor.width == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY))
            decor.layout(0, 0, 320, 470)
        }
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // The two-digit screen number keeps the files in order, e.g. 01-WelcomeActivity.png.
        val file = File("target/screens/%02d-%s.png".format(n, activity.javaClass.simpleName))
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   saved ${file.absolutePath}")
    }

    private fun texts(view: View): List<String> = when {
        // Subtrees that are not visible are skipped entirely; TextView is tested before ViewGroup,
        // so buttons and edit fields count as texts, and blank texts are dropped.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
