/*
 * Tests MainActivity and its home fragment against a fresh LauncherApi per test. The activity
 * controller is built per test instance, so tests can drive its lifecycle. start() sets the
 * activity up and waits until the API has been asked and the catalog adapter exists. The cases
 * cover immersive mode and key handling, the clock and date on time ticks, showing and caching the
 * config, falling back to the cached config, reloading on a revalidate intent, the loading dialog
 * and its receiver, and what a catalog click opens.
 */
package com.melvitro.launcher.ui.home

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.melvitro.launcher.InstalledApps
import com.melvitro.launcher.LauncherApi
import com.melvitro.launcher.LauncherApi.Companion.CONFIG
import com.melvitro.launcher.LauncherApi.Companion.waitUntil
import com.melvitro.launcher.R
import com.melvitro.launcher.ui.base.MainActivity
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    private val api = LauncherApi()

    @After
    fun close() = api.close()

    /**
     * Field initialisers run in order, so api has already pointed ApiParams.url at the mock server
     * when this controller is built.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java)

    private fun start(): MainActivity {
        val activity = controller.setup().get()
        // requestCount > 0 ensures the config request was actually sent, not just that an adapter
        // was set.
        waitUntil { api.server.requestCount > 0 && activity.homeFragment?.homeBinding?.recyclerApps?.adapter != null }
        return activity
    }

    private fun MainActivity.home() = homeFragment!!.homeBinding!!

    private fun MainActivity.destination() =
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController.currentDestination!!.id

    @Test
    fun startsImmersiveAndBackNeverLeavesHome() {
        api.answer("config", CONFIG)
        val activity = start()

        // A nonzero result means the navigation bar is hidden.
        assertNotEquals(0, activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        activity.onBackPressedDispatcher.onBackPressed()
        // Home, Escape and App Switch must each be reported as consumed. Neither these keys nor
        // Back may finish the activity or move away from the home destination.
        listOf(KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_ESCAPE, KeyEvent.KEYCODE_APP_SWITCH).forEach {
            assertTrue(activity.onKeyDown(it, KeyEvent(KeyEvent.ACTION_DOWN, it)))
        }
        assertFalse(activity.isFinishing)
        assertEquals(R.id.homeFragment, activity.destination())
    }

    @Test
    fun minuteTickWritesClockAndDateByTheirStates() {
        api.answer("config", CONFIG)
        val activity = start()
        val now = Calendar.getInstance()
        // These values are computed just before the tick, so the assertions hold only if the
        // minute does not roll over in between.
        val clock = String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE))
        val date = String.format("%02d/%02d/%d", now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR))
        val home = activity.homeFragment!!

        // The config's clockState 0 with dateState 1 hides the date: updateClock writes the clock into
        // both views.
        home.dateText().text = ""
        // A system ACTION_TIME_TICK broadcast is expected to refill the date view that was just
        // cleared.
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
        waitUntil { home.dateText().text.isNotEmpty() }
        assertEquals(clock, home.dateText().text.toString())

        // Each entry pairs clockState with dateState. 1 with 0 shows only the date in timeText,
        // and 0 with 0 shows the date and clock joined by a space. The 1 with 1 case below hides
        // both views.
        mapOf(1 to 0 to date, 0 to 0 to "$date $clock").forEach { (states, text) ->
            home.clockState = states.first
            home.dateState = states.second
            activity.updateClock()
            assertEquals(text, home.homeBinding!!.timeText.text.toString())
        }
        home.clockState = 1
        home.dateState = 1
        activity.updateClock()
        assertEquals(View.GONE, home.homeBinding!!.timeText.visibility)
        assertEquals(View.GONE, home.dateText().visibility)
    }

    private fun HomeFragment.dateText(): TextView = homeBinding!!.dateText

    @Test
    fun homeShowsAndCachesTheConfigCatalogAndBanners() {
        api.answer("config", CONFIG)
        val activity = start()
        val home = activity.home()

        // CONFIG has two banners and three catalog apps, and the apps are shown in the config's
        // idordem order.
        assertEquals(2, home.viewPagerBanner.adapter!!.itemCount)
        waitUntil { home.recyclerApps.childCount == 3 }
        assertEquals(listOf("Filmes", "Rádio", "Jogos"), home.recyclerApps.appNames())
        val cached = activity.getSharedPreferences("MyAppPreferences", Context.MODE_PRIVATE).getString("data_json", "")!!
        assertTrue(cached.contains("\"Jogos\""))
        val request = api.server.takeRequest().requestUrl!!
        assertEquals("/api/config", request.encodedPath)
        // sdk is expected to be the last query parameter the client adds.
        assertEquals("sdk", request.queryParameterNames.last())
    }

    @Test
    fun failedReadShowsTheCachedConfig() {
        // The cached copy differs by one name, so the first label shows which config the home used
        // after the server answered 500.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyAppPreferences", Context.MODE_PRIVATE).edit()
            .putString("data_json", CONFIG.replace("Filmes", "Filmes em cache")).commit()
        api.answer("config", "", code = 500)
        val activity = start()

        waitUntil { activity.home().recyclerApps.childCount == 3 }
        assertEquals("Filmes em cache", activity.home().recyclerApps.appNames().first())
    }

    @Test
    fun revalidateIntentReloadsTheConfig() {
        api.answer("config", CONFIG)
        val activity = start()
        api.answer("config", CONFIG.replace("Filmes", "Séries"))

        val intent = Intent(activity, MainActivity::class.java).putExtra("launcherbox.revalidate_validity", true)
        // newIntent between pause and resume is how a running activity receives the intent. The
        // extra triggers a second config request and is then removed from the activity's intent.
        controller.pause().newIntent(intent).resume()

        waitUntil { activity.home().recyclerApps.appNames().firstOrNull() == "Séries" }
        assertEquals(2, api.server.requestCount)
        assertFalse(activity.intent.hasExtra("launcherbox.revalidate_validity"))
    }

    @Test
    fun loadingDialogFollowsTheFragmentsAndTheInstallBroadcast() {
        api.answer("config", CONFIG)
        val activity = start()
        // The loading dialog exists after start but is hidden, and the latest dialog is taken as
        // that one.
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertFalse(dialog.isShowing)

        // The fragment's listener and the activity drive the same dialog instance.
        activity.homeFragment!!.activityEventListener!!.showLoading("101010", "EEEEEE", 180)
        assertTrue(dialog.isShowing)
        activity.homeFragment!!.activityEventListener!!.hideLoading()
        assertFalse(dialog.isShowing)

        activity.showLoading("101010", "EEEEEE", 180)
        val local = LocalBroadcastManager.getInstance(activity)
        // A local finishedInstall broadcast is expected to hide the dialog.
        local.sendBroadcast(Intent("finishedInstall"))
        waitUntil { !dialog.isShowing }

        // Destroying the home takes its install receiver out of the local broadcast manager.
        val receivers = LocalBroadcastManager::class.java.getDeclaredField("mReceivers")
            .apply { isAccessible = true }.get(local) as Map<*, *>
        // The private map is read by reflection, and its size counts the registered receivers.
        // Destroying the activity must drop exactly one.
        val registered = receivers.size
        controller.pause().stop().destroy()
        assertEquals(registered - 1, receivers.size)
    }

    @Test
    fun catalogClickChecksTheLicenceThenOpensThePackageOrTheDrawer() {
        InstalledApps.install("com.example.filmes", "Filmes")
        InstalledApps.install("com.example.radio", "Rádio")
        api.answer("config", CONFIG)
        val activity = start()
        // Rows follow config order: Filmes with lockmes 1, Rádio with lockmes 0, then Jogos with
        // ref_app_id 30 and no package.
        val row = activity.home().recyclerApps
        waitUntil { row.childCount == 3 }
        val started = shadowOf(RuntimeEnvironment.getApplication())

        row.getChildAt(0).performClick()
        // Filmes is refused with the validity dialog, found in the home's parent fragment manager,
        // and nothing is started.
        waitUntil { activity.homeFragment!!.parentFragmentManager.findFragmentByTag("validity") != null }
        val dialog = activity.homeFragment!!.parentFragmentManager.findFragmentByTag("validity")!!
        assertEquals("Licença expirada", dialog.requireView().findViewById<TextView>(R.id.notication_message).text.toString())
        assertEquals(null, started.nextStartedActivity)

        row.getChildAt(1).performClick()
        assertEquals("com.example.radio", started.nextStartedActivity.component!!.packageName)

        // Jogos opens GavetaActivity, passing its ref_app_id as the refAppId extra.
        row.getChildAt(2).performClick()
        val drawer = started.nextStartedActivity
        assertEquals("com.melvitro.launcher.ui.gaveta.GavetaActivity", drawer.component!!.className)
        assertEquals(30, drawer.getIntExtra("refAppId", 0))
    }

    /**
     * Only laid-out children are read, so this sees just the visible rows.
     */
    private fun RecyclerView.appNames() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.text_app).text.toString() }
}
