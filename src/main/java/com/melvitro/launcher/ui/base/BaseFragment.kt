package com.melvitro.launcher.ui.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.melvitro.launcher.utils.extensions.launchPackage

/**
 * A launcher screen: onViewInit runs once its view exists, and showLoading shows the host's
 * loading dialog in the screen's own colours.
 */
abstract class BaseFragment : Fragment() {
    /** The host activity, while the fragment is attached to one that shows the loading dialog. */
    val activityEventListener: ActivityEventListener?
        get() = activity as? ActivityEventListener

    abstract fun onViewInit()

    abstract fun showLoading(text: String)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewInit()
    }

    fun backStack() {
        findNavController().popBackStack()
    }

    fun openApplicationPackage(pkg: String) {
        requireContext().launchPackage(pkg)
    }
}
