/*
 * When the launcher.api.url property is absent, the run keeps whatever ApiParams.url already
 * holds. It then blocks in waitUntil, which fails after five seconds if the catalog row stays
 * empty. Only children already laid out in the RecyclerView are read, so apps scrolled out of view
 * are not printed. A missing banner adapter prints 0.
 */
package com.melvitro.launcher

import android.widget.TextView
import com.melvitro.launcher.LauncherApi.Companion.waitUntil
import com.melvitro.launcher.ui.base.MainActivity
import com.melvitro.launcher.utils.ApiParams
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The launcher's start (scripts/start.sh), not a test: MainActivity under Robolectric, its API at
 * the launcher.api.url setting, printing what the home screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class LauncherStart {
    @Test
    fun start() {
        ApiParams.url = System.getProperty("launcher.api.url") ?: ApiParams.url
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = activity.homeFragment!!.homeBinding!!
        waitUntil { home.recyclerApps.childCount > 0 }
        val apps = (0 until home.recyclerApps.childCount)
            .map { home.recyclerApps.getChildAt(it).findViewById<TextView>(R.id.text_app).text }
        println("Relógio: ${home.timeText.text}")
        println("Data: ${home.dateText.text}")
        println("Apps do catálogo: ${apps.joinToString(", ")}")
        println("Banners: ${home.viewPagerBanner.adapter?.itemCount ?: 0}")
    }
}
