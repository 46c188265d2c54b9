package com.melvitro.launcher.utils

/** LicenseChecker's verdict; the screens read BLOCKED as ordinal 1 and EXPIRED as ordinal 2. */
enum class LicenseState { ALLOW, BLOCKED, EXPIRED, REVALIDATE }
