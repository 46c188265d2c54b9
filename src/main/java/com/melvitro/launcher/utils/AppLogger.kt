/*
 * Writes a warning to the Android log under the "Launcher" tag, prefixed with the caller's
 * location.
 */
package com.melvitro.launcher.utils

import android.util.Log

object AppLogger {
    fun log(where: String, message: String, error: Throwable?) {
        Log.w("Launcher", "$where: $message", error)
    }
}
