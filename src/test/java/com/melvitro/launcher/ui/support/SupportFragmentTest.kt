/*
 * Opens the support screen from MainActivity's home button and checks the activation request and
 * the handling of its reply in that setting. Both the config and activation calls are answered, so
 * the server sees config first and activation second. The first test sets the shared ApiParams.key
 * and resets it at the end. The second holds the activation reply back to show that an answer
 * arriving after the screen has closed is not written into it.
 */
package com.melvitro.launcher.ui.support

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.melvitro.launcher.LauncherApi
import com.melvitro.launcher.LauncherApi.Companion.CONFIG
import com.melvitro.launcher.LauncherApi.Companion.waitUntil
import com.melvitro.launcher.R
import com.melvitro.launcher.ui.base.MainActivity
import com.melvitro.launcher.utils.ApiParams
import java.time.Duration
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SupportFragmentTest {
    private val api = LauncherApi()

    @After
    fun close() = api.close()

    @Test
    fun activationShowsTheMessagesAndRefreshRestsFifteenSeconds() {
        api.answer("config", CONFIG)
        api.answer("activate", """{"status":200,"firstMessage":"<b>Olá</b>","secondMessage":"Seu id","thirdMessage":"Ligue 4000"}""")
        // The key is sent as the chave query parameter of the activation call, which is checked
        // below.
        ApiParams.key = "chave-teste"
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { activity.homeFragment?.homeBinding?.recyclerApps?.adapter != null }

        activity.homeFragment!!.homeBinding!!.buttonSupport.performClick()
        val primary = { activity.findViewById<TextView>(R.id.support_text_primary) }
        waitUntil { primary()?.text?.toString() == "Olá" }
        assertEquals("Ligue 4000", activity.findViewById<TextView>(R.id.support_text_tertiary).text.toString())
        // The reply has no image field, so the image view stays hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.support_image_view).visibility)
        // The first recorded request is the config call and is discarded.
        api.server.takeRequest()
        val activation = api.server.takeRequest().requestUrl!!
        assertEquals("/api/activate", activation.encodedPath)
        assertEquals("chave-teste", activation.queryParameter("chave"))
        // idbox is filled in by the app rather than by this test, so only its presence is checked.
        assertEquals(false, activation.queryParameter("idbox").isNullOrEmpty())

        val refresh = activity.findViewById<View>(R.id.support_refresh)
        refresh.performClick()
        assertEquals(View.INVISIBLE, refresh.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        assertEquals(View.VISIBLE, refresh.visibility)
        ApiParams.key = null
    }

    @Test
    fun activationAnsweredAfterBackLeavesTheClosedScreenAlone() {
        api.answer("config", CONFIG)
        // The 300 ms header delay keeps the activation reply in flight while back is pressed.
        api.answers["activate"] = MockResponse().setHeadersDelay(300, TimeUnit.MILLISECONDS)
            .setBody("""{"status":200,"firstMessage":"Olá","image":"http://127.0.0.1:1/s.png"}""")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { activity.homeFragment?.homeBinding?.recyclerApps?.adapter != null }

        activity.homeFragment!!.homeBinding!!.buttonSupport.performClick()
        waitUntil { api.server.requestCount == 2 && activity.findViewById<View>(R.id.support_text_primary) != null }
        val primary = activity.findViewById<TextView>(R.id.support_text_primary)
        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil { activity.findViewById<View>(R.id.support_text_primary) == null }
        // Sleeping 600 ms in real time outlasts the 300 ms delay, and idling the looper then runs
        // whatever the late reply posted, so the detached view's text must still be empty.
        Thread.sleep(600)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", primary.text.toString())
    }
}
