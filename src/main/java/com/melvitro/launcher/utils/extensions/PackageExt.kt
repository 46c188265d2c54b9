package com.melvitro.launcher.utils.extensions

import android.content.Context
import android.content.Intent
import com.melvitro.launcher.utils.AppLogger

/** Starts the package's launcher entry, phone or TV; a package without one is only logged. */
fun Context.launchPackage(packageName: String) {
    val intent = packageManager.getLaunchIntentForPackage(packageName)
        ?: packageManager.getLeanbackLaunchIntentForPackage(packageName)
    if (intent == null) {
        AppLogger.log("openPackage", "sem entrada de launcher: $packageName", null)
        return
    }
    startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
