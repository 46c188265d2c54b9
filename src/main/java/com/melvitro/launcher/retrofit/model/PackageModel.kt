package com.melvitro.launcher.retrofit.model

import android.graphics.drawable.Drawable

/** An installed app with a launcher entry, as the installed-apps grid shows it. */
data class PackageModel(
    val name: String,
    val packageApp: String,
    val image: Drawable?,
)
