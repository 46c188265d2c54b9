package com.melvitro.launcher.ui.base

/**
 * What a fragment asks of its host activity: the loading dialog in the screen's colours (hex
 * without '#') and alpha, and its dismissal.
 */
interface ActivityEventListener {
    fun showLoading(backColor: String, textColor: String, alpha: Int)

    fun hideLoading()
}
