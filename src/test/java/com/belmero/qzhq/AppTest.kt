package com.belmero.qzhq

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.greenrobot.eventbus.EventBus
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer

/** Base of the job tests: the stand-in server runs on this machine, reset to its seed before each test. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    @Before
    fun startServer() {
        StubServer.start()
        drainEarlierReplies()
        StubServer.reset()
    }

    /**
     * Replies to an earlier test's requests land on the main looper, which outlives the test: let them run out
     * (on that test's screens, whatever they do there) before this test starts.
     */
    private fun drainEarlierReplies() {
        // EventBus's default instance is static too: earlier tests' screens must not answer this test's events.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        val end = System.currentTimeMillis() + 5000
        while (!StubServer.quiet(1000) && System.currentTimeMillis() < end) Thread.sleep(10)
        repeat(20) {
            try {
                shadowOf(Looper.getMainLooper()).idle()
                return
            } catch (_: Throwable) {
            }
        }
    }

    /** Runs the main looper (and the server's answers) until [done] holds, or fails after [ms]. */
    fun waitFor(what: String, ms: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(5)
        }
    }

    /** Lets pending replies land for a short while. */
    fun settle(ms: Long = 300) {
        val end = System.currentTimeMillis() + ms
        // at least ms, and on until no request has been in progress at the server for a while (up to 5 s more)
        while (System.currentTimeMillis() < end || (!StubServer.quiet(100) && System.currentTimeMillis() < end + 5000)) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    fun <T : Activity> launch(cls: Class<T>, intent: android.content.Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent).setup()

    /** The activity that [from] started last, built and shown. */
    @Suppress("UNCHECKED_CAST")
    fun follow(from: Activity): Activity {
        val next = shadowOf(from).nextStartedActivity ?: throw AssertionError("${from.javaClass.simpleName} started nothing")
        val cls = Class.forName(next.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, next).setup().get()
    }

    companion object {
        /** The texts a person sees on [root]: every shown TextView's text, in tree order. */
        fun visibleTexts(root: View): List<String> {
            val out = ArrayList<String>()
            fun walk(v: View) {
                if (v.visibility != View.VISIBLE) return
                if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
                if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(root)
            return out
        }

        fun visibleTexts(a: Activity): List<String> = visibleTexts(a.window.decorView)
    }
}
