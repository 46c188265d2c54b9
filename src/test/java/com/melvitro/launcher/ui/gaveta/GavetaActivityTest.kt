/*
 * Tests GavetaActivity, started with a refAppId extra. It reads its drawer from the config cached
 * under data_json in MyAppPreferences, which is written before each test along with one installed
 * launchable app. The cases cover the drawer listed by name, the entry with no package that is
 * resolved through dynamic_app_<id> and the dynamic_app_selector dialog, refusal of an app with
 * lockmes 1 when the licence has expired, and the card adapter resetting a reused holder. Started
 * activities are read from the shadow application.
 */
package com.melvitro.launcher.ui.gaveta

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.melvitro.launcher.InstalledApps
import com.melvitro.launcher.LauncherApi.Companion.CONFIG
import com.melvitro.launcher.LauncherApi.Companion.waitUntil
import com.melvitro.launcher.R
import com.melvitro.launcher.adapter.RecyclerViewItems
import com.melvitro.launcher.retrofit.model.AppModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GavetaActivityTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val preferences = context.getSharedPreferences("MyAppPreferences", Context.MODE_PRIVATE)
    private val started = shadowOf(RuntimeEnvironment.getApplication())

    @Before
    fun cacheConfig() {
        // commit writes synchronously, so the activity built next already sees the cached config.
        preferences.edit().putString("data_json", CONFIG).commit()
        // This is the only launchable app installed, which is why the selector grid holds a single
        // entry.
        InstalledApps.install("com.example.tv", "TV Ao Vivo")
    }

    /**
     * 30 is the refAppId of the config's only drawer. Any other id, such as 99, yields an empty
     * list.
     */
    private fun open(refAppId: Int = 30): GavetaActivity =
        Robolectric.buildActivity(GavetaActivity::class.java, Intent(context, GavetaActivity::class.java).putExtra("refAppId", refAppId))
            .setup().get()

    private fun GavetaActivity.list() = binding.recyclerGaveta

    private fun RecyclerView.names() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.text_app).text.toString() }

    private fun GavetaActivity.selector() = supportFragmentManager.findFragmentByTag("dynamic_app_selector")

    @Test
    fun showsTheDrawerOfTheCachedConfigSortedByName() {
        val activity = open()
        waitUntil { activity.list().childCount == 2 }

        assertEquals("Jogos", activity.binding.textGavetaNome.text.toString())
        // The config lists Xadrez before Escolha, so this order shows the list is sorted by name.
        assertEquals(listOf("Escolha", "Xadrez"), activity.list().names())
        assertEquals(0, open(99).binding.recyclerGaveta.adapter?.itemCount ?: 0)
    }

    @Test
    fun dynamicAppWithNothingStoredOpensTheSelectorAndRemembersThePick() {
        val activity = open()
        waitUntil { activity.list().childCount == 2 }

        // Child 0 is Escolha, id 32, which has an empty package and nothing stored, so the click
        // opens the selector. Picking the only app stores it under dynamic_app_32 and launches it.
        activity.list().getChildAt(0).performClick()
        waitUntil { activity.selector()?.view != null }
        val grid = activity.selector()!!.requireView().findViewById<RecyclerView>(R.id.grid_view_app)
        waitUntil { grid.childCount == 1 }
        grid.getChildAt(0).performClick()

        assertEquals("com.example.tv", preferences.getString("dynamic_app_32", null))
        assertEquals("com.example.tv", started.nextStartedActivity.component!!.packageName)
    }

    @Test
    fun launchAppOpensAStoredInstalledAppElseAsksAgain() {
        val activity = open()
        val app = activity.gaveta!!.apps.first { it.uniqueId == 32 }

        preferences.edit().putString("dynamic_app_32", "com.example.tv").commit()
        activity.launchApp(app, false)
        assertEquals("com.example.tv", started.nextStartedActivity.component!!.packageName)

        // Passing true opens the selector even though a package is stored, and nothing is started.
        activity.launchApp(app, true)
        waitUntil { activity.selector() != null }
        assertNull(started.nextStartedActivity)
        (activity.selector() as DialogFragment).dismiss()
        waitUntil { activity.selector() == null }

        // A stored package that is not installed is removed from preferences, and the selector is
        // shown again.
        preferences.edit().putString("dynamic_app_32", "com.example.removido").commit()
        activity.launchApp(app, false)
        assertNull(preferences.getString("dynamic_app_32", null))
        waitUntil { activity.selector() != null }
        assertNull(started.nextStartedActivity)
    }

    @Test
    fun expiredLockedAppIsRefusedAndTheDialogClosesTheDrawer() {
        InstalledApps.install("com.example.xadrez", "Xadrez")
        val activity = open()
        waitUntil { activity.list().childCount == 2 }

        // Child 1 is Xadrez with lockmes 1. The config's server date is past its expiry date and
        // enforceExpiration is true, so the validity dialog shows expiredMessage and nothing
        // starts.
        activity.list().getChildAt(1).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("validity")?.view != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("validity") as DialogFragment
        assertEquals("Licença expirada", dialog.requireView().findViewById<TextView>(R.id.notication_message).text.toString())
        assertNull(started.nextStartedActivity)

        // The dialog's back icon is expected to finish the whole activity, not just close the
        // dialog.
        dialog.requireView().findViewById<View>(R.id.icon_back).performClick()
        waitUntil { activity.isFinishing }
    }

    @Test
    fun recycledItemDropsTheExtraCardBorder() {
        // Binding a bordered card and then a plain one to the same holder must leave no
        // GradientDrawable background from the first bind.
        val bordered = AppModel(nome = "Xadrez", cardExtra = 1, corBordaCardExtra = "FF0000", corBackCardextra = "000000")
        val items = RecyclerViewItems(listOf(bordered, AppModel(nome = "Escolha"))) {}
        val holder = items.onCreateViewHolder(FrameLayout(context), 0)
        items.onBindViewHolder(holder, 0)
        items.onBindViewHolder(holder, 1)
        assertFalse(holder.itemView.background is GradientDrawable)
    }
}
