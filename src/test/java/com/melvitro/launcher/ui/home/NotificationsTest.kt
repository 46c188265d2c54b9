/*
 * Runs MainActivity under Robolectric against the mock server held by LauncherApi and checks the
 * home screen's notification list. start() answers the config call, waits until the app list has
 * an adapter, presses the notifications button and waits for the second request, so each test must
 * register its notifications answer before calling it. One test follows an open, read and back
 * sequence, and the other shows that an expired-key reply leaves the list hidden and without an
 * adapter.
 */
package com.melvitro.launcher.ui.home

import android.view.View
import android.widget.TextView
import com.melvitro.launcher.LauncherApi
import com.melvitro.launcher.LauncherApi.Companion.CONFIG
import com.melvitro.launcher.LauncherApi.Companion.waitUntil
import com.melvitro.launcher.R
import com.melvitro.launcher.ui.base.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own LauncherApi, which is
     * closed again after it.
     */
    private val api = LauncherApi()

    @After
    fun close() = api.close()

    private fun start(): MainActivity {
        api.answer("config", CONFIG)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { activity.homeFragment?.homeBinding?.recyclerApps?.adapter != null }
        activity.homeFragment!!.homeBinding!!.buttonNotifications.performClick()
        // Two requests means the config call and the notifications call have both reached the
        // server.
        waitUntil { api.server.requestCount == 2 }
        return activity
    }

    @Test
    fun listOpensMessagesAndBackClosesItThenStaysHome() {
        api.answer("notifications", """{"status":200,"notifications":[
            {"subject":"<b>Bem-vindo</b>","content":"Tudo pronto","date":"01/12/2026"},
            null,
            {"subject":"Manutenção","content":"Domingo às 3h","date":"15/12/2026"}]}""")
        val activity = start()
        val home = activity.homeFragment!!
        val list = home.homeBinding!!.notifications
        // The titles sit at positions 1 and 2 in the order of the answer, and the bold tags of the
        // first subject are removed from the shown title.
        waitUntil { list.recyclerNotification.childCount == 3 }
        assertEquals(View.VISIBLE, list.root.visibility)
        val first = list.recyclerNotification.getChildAt(1)
        assertEquals("Bem-vindo", first.findViewById<TextView>(R.id.notification_title).text.toString())
        assertEquals("Manutenção", list.recyclerNotification.getChildAt(2).findViewById<TextView>(R.id.notification_title).text.toString())

        first.performClick()
        waitUntil { home.parentFragmentManager.findFragmentByTag("notification") != null }
        val dialog = home.parentFragmentManager.findFragmentByTag("notification")!!
        assertEquals("Tudo pronto", dialog.requireView().findViewById<TextView>(R.id.notication_message).text.toString())

        // The first back press hides the list; the second must neither finish the activity nor
        // replace the home fragment.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(View.GONE, list.root.visibility)
        activity.onBackPressedDispatcher.onBackPressed()
        assertFalse(activity.isFinishing)
        assertEquals(home, activity.homeFragment)
    }

    @Test
    fun expiredKeyAnswerShowsNoList() {
        api.answer("notifications", """{"status":200,"notifications":[{"subject":"Key inválida!",
            "content":"A chave de acesso de seu dispositivo à launcher expirou.","date":"hoje"}]}""")
        val activity = start()
        val list = activity.homeFragment!!.homeBinding!!.notifications
        // The subject "Key inválida!" marks the reply as a refusal even with status 200, and the
        // checks wait until the latest dialog has closed.
        waitUntil { !ShadowDialog.getLatestDialog().isShowing }

        assertEquals(View.GONE, list.root.visibility)
        assertEquals(null, list.recyclerNotification.adapter)
    }
}
