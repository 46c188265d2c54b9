/*
 * Registers a fake installed package with Robolectric's shadow package manager. The label is set
 * through nonLocalizedLabel, so no string resource is needed. Unless category is null, it also
 * adds an activity named packageName + ".Main" whose MAIN intent filter carries that category, so
 * launcher-style queries find it. A null category returns early and leaves a package with no
 * launchable activity.
 */
package com.melvitro.launcher

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Installs packages in Robolectric's package manager, with a launcher entry in the given category. */
object InstalledApps {
    fun install(packageName: String, label: String, category: String? = Intent.CATEGORY_LAUNCHER) {
        val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        packageManager.installPackage(PackageInfo().apply {
            this.packageName = packageName
            applicationInfo = ApplicationInfo().apply {
                this.packageName = packageName
                nonLocalizedLabel = label
                enabled = true
            }
        })
        if (category == null) return
        val component = ComponentName(packageName, "$packageName.Main")
        packageManager.addActivityIfNotPresent(component)
        packageManager.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(category) })
    }
}
