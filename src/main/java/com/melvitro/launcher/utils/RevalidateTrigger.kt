package com.melvitro.launcher.utils

/** Why the home reloads its configuration. */
enum class RevalidateTrigger { START, MANUAL }
