/*
 * Starts SupportActivity on its own under Robolectric and checks how it renders activation replies
 * from the mock server and how its refresh button rests between requests. The config is written to
 * shared preferences before any activity starts, so the only calls the server sees are to the
 * activation endpoint. loaded() treats a hidden progress view as the end of a load, and each test
 * waits for it before asserting.
 */
package com.melvitro.launcher.ui.support

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import com.melvitro.launcher.LauncherApi
import com.melvitro.launcher.LauncherApi.Companion.CONFIG
import com.melvitro.launcher.LauncherApi.Companion.waitUntil
import com.melvitro.launcher.R
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SupportActivityTest {
    /**
     * commit() writes synchronously, so the stored config is already present when the activity
     * reads it.
     */
    private val api = LauncherApi().apply {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyAppPreferences", Context.MODE_PRIVATE)
            .edit().putString("data_json", CONFIG).commit()
    }

    @After
    fun close() = api.close()

    private fun SupportActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun SupportActivity.loaded() = findViewById<View>(R.id.support_progress).visibility == View.GONE

    /**
     * The bold tags in firstMessage are dropped, the status line stays hidden, and a reply that
     * carries an image makes the image view visible.
     */
    @Test
    fun showsTheActivationMessagesAndImage() {
        api.answer("activate", """{"status":200,"firstMessage":"<b>Suporte</b>","secondMessage":"Id da caixa",
            "thirdMessage":"Ligue 4000","image":"http://127.0.0.1:1/suporte.png"}""")
        val activity = Robolectric.buildActivity(SupportActivity::class.java).setup().get()

        waitUntil { activity.loaded() }
        assertEquals("Suporte", activity.text(R.id.support_text_primary))
        assertEquals("Ligue 4000", activity.text(R.id.support_text_tertiary))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.support_status).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.support_image_view).visibility)
        assertEquals("/api/activate", api.server.takeRequest().requestUrl!!.encodedPath)
    }

    @Test
    fun refusalShowsTheExpiredKeyText() {
        api.answer("activate", """{"status":200,"firstMessage":"Key inválida!",
            "secondMessage":"A chave de acesso de seu dispositivo à launcher expirou."}""")
        val activity = Robolectric.buildActivity(SupportActivity::class.java).setup().get()

        waitUntil { activity.loaded() }
        // A firstMessage of "Key inválida!" is shown as the expired-key status text instead of as
        // a message, which leaves the primary text empty.
        assertEquals(activity.getString(R.string.support_error_expired), activity.text(R.id.support_status))
        assertEquals("", activity.text(R.id.support_text_primary))
    }

    @Test
    fun refreshRestsFifteenSecondsAndTheRestoredTimeIsClamped() {
        api.answer("activate", """{"status":200,"firstMessage":"Suporte"}""")
        val activity = Robolectric.buildActivity(SupportActivity::class.java).setup().get()
        waitUntil { activity.loaded() }
        val refresh = activity.findViewById<View>(R.id.support_refresh)
        assertEquals(View.VISIBLE, refresh.visibility)

        refresh.performClick()
        // The refresh is the second request, and once it has finished the button stays hidden for
        // the rest period.
        waitUntil { activity.loaded() && api.server.requestCount == 2 }
        assertEquals(View.INVISIBLE, refresh.visibility)
        // A click during the rest period sends nothing: after the looper is drained the count is
        // still 2, and only 15 seconds of looper time bring the button back.
        refresh.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, api.server.requestCount)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        assertEquals(View.VISIBLE, refresh.visibility)

        // The saved deadline is 900_000 ms (15 minutes) ahead on the elapsedRealtime clock, yet
        // the restored button comes back within 30 seconds of looper time, so a restored deadline
        // is cut down rather than kept as saved.
        val saved = Bundle().apply { putLong("supportRefreshAt", SystemClock.elapsedRealtime() + 900_000) }
        val restored = Robolectric.buildActivity(SupportActivity::class.java).setup(saved).get()
        waitUntil { restored.loaded() }
        assertEquals(View.INVISIBLE, restored.findViewById<View>(R.id.support_refresh).visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals(View.VISIBLE, restored.findViewById<View>(R.id.support_refresh).visibility)
    }
}
