package com.belmero.qzhq

import android.app.Activity
import com.belmero.qzhq.Activity.Activity.Account.WelActivity
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * The program's start (README): the stand-in server, then the manifest's launcher activity under Robolectric,
 * printing what each screen shows as the app goes on to MainActivity. Run only when named (-Dtest=AppStart).
 */
class AppStart : AppTest() {

    private fun show(a: Activity) {
        println("== ${a.javaClass.simpleName}")
        AppTest.visibleTexts(a).forEach { println("   $it") }
    }

    @Test
    fun start() {
        println("stand-in server: ${StubServer::class.java.name} on 127.0.0.1:18080")
        val wel = launch(WelActivity::class.java).get()
        settle()
        show(wel)
        // A first run asks for consent: "同意" accepts it, and the splash counts down into MainActivity.
        wel.findViewById<android.view.View>(R.id.tv_agree).performClick()
        waitFor("the splash to open the next screen", 8000) { shadowOf(wel).peekNextStartedActivity() != null }
        show(wel)
        val main = follow(wel)
        settle(2000)
        show(main)
    }
}
