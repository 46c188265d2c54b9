package com.melvitro.launcher.utils.extensions

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.melvitro.launcher.utils.ApiParams
import java.util.UUID
import prefs.PrefsHolder

/**
 * Hands the box id to callback: the one saved before, else the device's ANDROID_ID (a random id
 * where it has none), saved for the next time and kept in ApiParams.
 */
@SuppressLint("HardwareIds")
fun Context.saveId(callback: (String) -> Unit) {
    val preferences = PrefsHolder(this).preferences
    val id = preferences.getString("idbox", null)
        ?: (Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: UUID.randomUUID().toString())
            .also { preferences.edit().putString("idbox", it).apply() }
    ApiParams.boxId = id
    callback(id)
}
