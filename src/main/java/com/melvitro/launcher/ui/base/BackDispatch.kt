package com.melvitro.launcher.ui.base

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity

/** Registers a back callback for as long as the activity lives. */
object BackDispatch {
    fun attach(activity: FragmentActivity, callback: OnBackPressedCallback) {
        activity.onBackPressedDispatcher.addCallback(activity, callback)
    }
}
