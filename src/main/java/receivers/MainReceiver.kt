package receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.melvitro.launcher.ui.base.MainActivity

/**
 * The home's receivers: type 0 gets the minute tick and refreshes the clock, type 1 gets the
 * "finishedInstall" broadcast and dismisses the loading dialog.
 */
class MainReceiver(private val activity: MainActivity, private val type: Int) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        when (type) {
            0 -> activity.updateClock()
            1 -> activity.dismissDialog()
        }
    }
}
