package web

import android.app.Activity
import android.content.DialogInterface

/** Closes the screen when its dialog is cancelled. */
class FinishOnCancelListener(private val activity: Activity) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        activity.finish()
    }
}
