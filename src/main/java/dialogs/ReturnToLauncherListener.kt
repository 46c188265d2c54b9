package dialogs

import android.app.Activity
import android.content.DialogInterface

/** Closes the screen, which returns the user to the launcher. */
class ReturnToLauncherListener(private val activity: Activity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.finish()
    }
}
