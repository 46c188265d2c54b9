/*
 * Extension functions that turn hex color strings into tints, text colors and backgrounds for
 * views and dialogs. Every string goes through hexStringToColor, so bad input falls back to black.
 * The CardView and Dialog variants also replace the alpha channel through addAlphaToColor.
 */
package com.melvitro.launcher.utils.extensions

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView

fun ImageView.setColor(focusColor: String, normalColor: String) {
    // ColorStateList uses the first state set that matches, so focused comes first and the negated
    // attribute covers every unfocused state.
    val states = arrayOf(
        intArrayOf(android.R.attr.state_focused),
        intArrayOf(-android.R.attr.state_focused)
    )

    val colors = intArrayOf(
        hexStringToColor(focusColor),
        hexStringToColor(normalColor)
    )

    this.imageTintList = ColorStateList(states, colors)
}

fun TextView.setColor(focusColor: String, normalColor: String) {

    val states = arrayOf(
        intArrayOf(android.R.attr.state_focused),
        intArrayOf(-android.R.attr.state_focused)
    )

    val colors = intArrayOf(
        hexStringToColor(focusColor),
        hexStringToColor(normalColor)
    )

    this.setTextColor(ColorStateList(states, colors))
}

fun CardView.setColor(focusColor: String, normalColor: String, alpha: Int = 255) {
    val states = arrayOf(
        intArrayOf(android.R.attr.state_focused),
        intArrayOf(-android.R.attr.state_focused)
    )

    val colors = intArrayOf(
        addAlphaToColor(hexStringToColor(focusColor), alpha),
        addAlphaToColor(hexStringToColor(normalColor), alpha)
    )

    this.setCardBackgroundColor(ColorStateList(states, colors))
}

private fun addAlphaToColor(color: Int, alpha: Int): Int {
    // Any alpha the parsed string carried is dropped. Only the low 8 bits of alpha are kept, so
    // 300 becomes 44 and 256 becomes 0 (fully transparent).
    return Color.argb(alpha and 0xff, Color.red(color), Color.green(color), Color.blue(color))
}


fun Dialog.setDialogColor(normalColor: String, alpha: Int = 255) {
    val color = addAlphaToColor(hexStringToColor(normalColor), alpha)
    // If the dialog has no window yet, nothing is applied.
    window?.setBackgroundDrawable(ColorDrawable(color))
}

fun ProgressBar.setupColor(normalColor: String) {

    // An empty state set matches every state, so the bar always shows this single color.
    val states = arrayOf(
        intArrayOf()
    )

    val colors = intArrayOf(
        hexStringToColor(normalColor)
    )

    this.indeterminateTintList = ColorStateList(states, colors)
}

fun TextView.setupColor(color: String) {
    this.setTextColor(hexStringToColor(color))
}

fun hexStringToColor(hexString: String): Int {
    var finalHexString = hexString

    // Stripping one '#' and adding it back lets both "FF0000" and "#FF0000" parse the same way.
    if (finalHexString.startsWith("#")) {
        finalHexString = finalHexString.substring(1) // Remove '#'
    }

    val color = try {
        // Color.parseColor accepts #RRGGBB or #AARRGGBB.
        Color.parseColor("#$finalHexString")
    } catch (e: IllegalArgumentException) {
        Color.BLACK // Default to black on error
    }
    return color
}
