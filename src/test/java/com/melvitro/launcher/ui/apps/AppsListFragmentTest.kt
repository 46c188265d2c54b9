/*
 * Checks the all-apps grid opened from the home screen's apps button. Three packages are
 * installed: one with a LEANBACK_LAUNCHER entry, one with the default LAUNCHER entry, and one with
 * no activity. The grid must show only the first two. With userBlocked set to 1 in the config,
 * tapping an app must show the dialog tagged "teste" carrying the config's msgBlocked text.
 */
package com.melvitro.launcher.ui.apps

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvitro.launcher.InstalledApps
import com.melvitro.launcher.LauncherApi
import com.melvitro.launcher.LauncherApi.Companion.CONFIG
import com.melvitro.launcher.LauncherApi.Companion.waitUntil
import com.melvitro.launcher.R
import com.melvitro.launcher.ui.base.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppsListFragmentTest {
    private val api = LauncherApi()

    @After
    fun close() = api.close()

    @Test
    fun listsLaunchableAppsAndShowsTheBlockedDialog() {
        InstalledApps.install("com.example.tv", "TV Ao Vivo", "android.intent.category.LEANBACK_LAUNCHER")
        InstalledApps.install("com.example.phone", "Câmera")
        InstalledApps.install("com.example.service", "Serviço", category = null)
        // This exact-text replace depends on CONFIG's spacing, "userBlocked": 0 with a single
        // space.
        api.answer("config", CONFIG.replace("\"userBlocked\": 0", "\"userBlocked\": 1"))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { activity.homeFragment?.homeBinding?.recyclerApps?.adapter != null }

        activity.homeFragment!!.homeBinding!!.buttonApps.performClick()
        waitUntil { activity.findViewById<RecyclerView>(R.id.grid_view_app)?.childCount == 2 }
        val grid = activity.findViewById<RecyclerView>(R.id.grid_view_app)
        val names = (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.text_app).text.toString() }
        assertEquals(setOf("TV Ao Vivo", "Câmera"), names.toSet())

        grid.getChildAt(0).performClick()
        // The blocked dialog is expected in the nav host fragment's child manager, not in the
        // activity's own manager.
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager
        waitUntil { fragment.findFragmentByTag("teste") != null }
        val message = fragment.findFragmentByTag("teste")!!.requireView().findViewById<TextView>(R.id.notication_message)
        assertEquals("Bloqueado", message.text.toString())
    }
}
