/*
 * Builds a framework Dialog once, at construction, from the given Activity. The dialog holds a
 * centred vertical layout with a ProgressBar above a TextView. Callers set the text and colours,
 * then call show and dismiss. Both of those check the dialog's state first, so calling either one
 * twice in a row does nothing.
 */
package widgets

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.melvitro.launcher.R
import com.melvitro.launcher.utils.extensions.setDialogColor
import com.melvitro.launcher.utils.extensions.setupColor

/**
 * The loading dialog: a spinner and a line of text on the screen's back colour.
 */
class StyledDialog(private val activity: Activity, cancelable: Boolean) {
    private val progress = ProgressBar(activity)
    private val text = TextView(activity).apply { gravity = Gravity.CENTER }
    private val dialog = Dialog(activity).apply {
        setCancelable(cancelable)
        setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            // These padding values are raw pixels and are not scaled for screen density.
            setPadding(48, 48, 48, 48)
            addView(progress)
            addView(text)
        })
    }

    /** A null text shows the default loading message. */
    fun setText(title: String?) {
        text.text = title ?: activity.getString(R.string.loading)
    }

    fun applyColors(alpha: Int, textColor: String, backColor: String) {
        dialog.setDialogColor(backColor, alpha)
        progress.setupColor(textColor)
        text.setupColor(textColor)
    }

    fun show() {
        // Nothing is shown once the Activity is finishing, and a second call while the dialog is
        // already showing is a no-op.
        if (!activity.isFinishing && !dialog.isShowing) dialog.show()
    }

    fun dismiss() {
        if (dialog.isShowing) dialog.dismiss()
    }
}
