/*
 * Hosts the navigation graph whose home destination is HomeFragment, and sends back presses, a set
 * of hardware keys and new intents through invokeBack. invokeBack lets the home fragment consume
 * the event first and pops the stack only off the home screen. onCreate must run before anything
 * else because it assigns the lateinit binding, the dialog and the nav controller. It registers
 * two MainReceiver instances, one for the system minute tick and one for a local "finishedInstall"
 * broadcast. updateClock writes into the HomeFragment reference, and immersive mode is reapplied
 * on both create and resume.
 */
package com.melvitro.launcher.ui.base

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBinding
import com.melvitro.launcher.R
import com.melvitro.launcher.databinding.ActivityMainBinding
import com.melvitro.launcher.retrofit.RetrofitBuilder
import com.melvitro.launcher.retrofit.dns.LauncherDnsRuntime
import com.melvitro.launcher.ui.home.HomeFragment
import com.melvitro.launcher.utils.RevalidateTrigger
import receivers.MainReceiver
import widgets.StyledDialog
import java.util.Calendar

class MainActivity : FragmentActivity(), ActivityEventListener {
    /**
     * Only this request code can produce the denial toast in onRequestPermissionsResult.
     */
    private val permissionRequestCode = 1
    private var navController: NavController? = null
    private lateinit var mainBinding: ActivityMainBinding
    private var receiver: MainReceiver? = null
    private var instReceiver: MainReceiver? = null
    /**
     * Read by updateClock, which does nothing while this is null.
     */
    var homeFragment: HomeFragment? = null

    /**
     * Last colors and alpha passed to showStyledDialog, kept as hex strings without a leading '#'.
     */
    private var backColor: String = "3d3d3d"
    private var textColor: String = "000000"
    private var transparency: Int = 255

    internal var dialog: StyledDialog? = null
    /**
     * Set when an intent asks for revalidation, and cleared only after the home fragment was ready
     * to run it; otherwise it stays true.
     */
    private var revalidatePendingFromIntent: Boolean = false

    /**
     * Throws UninitializedPropertyAccessException before onCreate assigns mainBinding.
     */
    fun getBinding(): ViewBinding {
        return this.mainBinding
    }

    fun updateClock() {
        // Calendar.MONTH is zero-based, hence the +1; at 9:05 on 3 March the fields become "09",
        // "05", "03", "03", giving the clock "09:05".
        val currentTime = Calendar.getInstance()
        val currentHour = String.format("%02d", currentTime.get(Calendar.HOUR_OF_DAY))
        val currentMinute = String.format("%02d", currentTime.get(Calendar.MINUTE))
        val currentDay = String.format("%02d", currentTime.get(Calendar.DAY_OF_MONTH))
        val currentMonth = String.format("%02d", currentTime.get(Calendar.MONTH) + 1)
        val currentYear = "${currentTime.get(Calendar.YEAR)}"
        val currentClock = "$currentHour:$currentMinute"
        val currentDate = getString(R.string.time, currentDay, currentMonth, currentYear)
        val currentTimeText = getString(R.string.timeHour, currentClock)

        if (homeFragment != null) {
            val clockState = homeFragment!!.clockState
            val dateState = homeFragment!!.dateState
            // A state of 1 hides that part and 0 shows it; both set hides both views, and every
            // other case writes the same text into both views.
            if (clockState == 1 && dateState == 1) {
                homeFragment!!.homeBinding?.timeText?.visibility = View.GONE
                homeFragment!!.homeBinding?.dateText?.visibility = View.GONE
            } else if (dateState == 1 && clockState == 0) {
                homeFragment!!.homeBinding?.timeText?.text = currentTimeText
                homeFragment!!.homeBinding?.dateText?.text = currentTimeText
            } else if (dateState == 0 && clockState == 1) {
                homeFragment!!.homeBinding?.timeText?.text = currentDate
                homeFragment!!.homeBinding?.dateText?.text = currentDate
            } else if (dateState == 0 && clockState == 0) {
                homeFragment!!.homeBinding?.timeText?.text = "$currentDate $currentTimeText"
                homeFragment!!.homeBinding?.dateText?.text = "$currentDate $currentTimeText"
            }
        }
    }

    /**
     * Is a no-op after onDestroy has cleared the dialog.
     */
    fun dismissDialog() {
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }

    fun handleNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        invokeBack()
    }

    /**
     * Order matters: the home fragment may consume back first, then the home destination swallows
     * it, and only other destinations pop, so back never leaves the home screen.
     */
    fun invokeBack() {
        // primaryNavigationFragment is the nav host's current fragment, and the safe cast gives
        // null whenever it is not HomeFragment.
        val navHost = supportFragmentManager.findFragmentById(mainBinding.navHostFragment.id) as? NavHostFragment
        val home = navHost
            ?.childFragmentManager
            ?.primaryNavigationFragment
            as? HomeFragment

        if (home?.consumeBack() == true) {
            return  // home resolveu
        }
        if (navController?.currentDestination?.id == R.id.homeFragment) {
            return  // já tá na home -> ignora back
        }
        navController?.popBackStack()  // pop seguro
    }

    /**
     * The primary path sets systemUiVisibility flags; only if that throws is the window
     * controller from androidx.core used.
     */
    fun applyImmersiveMode() {
        try {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } catch (e: Exception) {
            // fallback pelo controlador de janela compat
            // WindowCompat picks the implementation for the API level: content is laid out behind
            // the system bars, which are hidden and come back only briefly on a swipe.
            WindowCompat.setDecorFitsSystemWindows(window, false)
            val ctrl = WindowInsetsControllerCompat(window, mainBinding.root)
            ctrl.hide(WindowInsetsCompat.Type.systemBars())
            ctrl.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }


    /**
     * Colors are stored even when the dialog is null, but the dialog is only updated and shown
     * between onCreate and onDestroy.
     */
    fun showStyledDialog(title: String?, backColor: String, textColor: String, transparency: Int) {
        this.backColor = backColor
        this.textColor = textColor
        this.transparency = transparency
        if (dialog != null) {
            dialog!!.setText(title)
            dialog!!.applyColors(transparency, textColor, backColor)
            dialog!!.show()
        }
    }

    override fun showLoading(backColor: String, textColor: String, alpha: Int) {
        showStyledDialog(null, backColor, textColor, alpha)
    }

    override fun hideLoading() {
        dismissDialog()
    }

    @SuppressLint("HardwareIds")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The device id is read once per process into RetrofitBuilder and reused after that.
        if (RetrofitBuilder.androidId == null) {
            RetrofitBuilder.androidId =
                Settings.Secure.getString(this.contentResolver, Settings.Secure.ANDROID_ID)
        }
        LauncherDnsRuntime.initialize(this)
        applyImmersiveMode()

        dialog = StyledDialog(this, true)

        // The layout must be set before the nav host lookup below, because findFragmentById needs
        // the inflated view; the hard cast throws if the fragment is missing.
        val binding = ActivityMainBinding.inflate(layoutInflater)
        mainBinding = binding
        setContentView(binding.root)
        receiver = MainReceiver(this, 0)
        instReceiver = MainReceiver(this, 1)

        // ACTION_TIME_TICK is delivered once a minute, and only to receivers registered at runtime
        // like this one.
        registerReceiver(receiver, IntentFilter(Intent.ACTION_TIME_TICK))
        LocalBroadcastManager.getInstance(applicationContext)
            .registerReceiver(instReceiver!!, IntentFilter("finishedInstall"))

        navController =
            (supportFragmentManager.findFragmentById(mainBinding.navHostFragment.id) as NavHostFragment).navController

        // Enabled from the start, so every dispatcher back press goes to invokeBack instead of
        // finishing the activity.
        val cb = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                invokeBack()
            }
        }
        BackDispatch.attach(this, cb)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is cleared first so later showStyledDialog or dismissDialog calls do nothing;
        // any exception while unregistering is swallowed.
        try {
            dialog = null
            unregisterReceiver(receiver)
            LocalBroadcastManager.getInstance(applicationContext)
                .unregisterReceiver(instReceiver!!)
        } catch (ignored: Exception) {
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Home, back, escape, move-home and app-switch are all consumed as one back step;
        // returning true stops the default handling.
        return when (keyCode) {
            KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE,
            KeyEvent.KEYCODE_MOVE_HOME, KeyEvent.KEYCODE_APP_SWITCH -> {
                invokeBack()
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     * handleNewIntent calls super and runs one back step before the extras are examined.
     */
    override fun onNewIntent(intent: Intent?) {
        handleNewIntent(intent)

        if (intent != null) {
            // Replaces the activity intent, so this.intent below refers to the new one.
            setIntent(intent)
            if (intent.getBooleanExtra("launcherbox.revalidate_validity", false)) {
                revalidatePendingFromIntent = true

                val navHost = supportFragmentManager.findFragmentById(mainBinding.navHostFragment.id) as? NavHostFragment
                val home = navHost?.childFragmentManager?.primaryNavigationFragment as? HomeFragment
                // Revalidates only when home is the current, resumed fragment with a ready view;
                // otherwise the flag and the extra are left in place.
                if (home != null && home.isViewReady && home.isResumed && home.homeBinding != null) {
                    home.revalidate(RevalidateTrigger.MANUAL)
                    revalidatePendingFromIntent = false
                    // Removing the extra stops a later read of the same intent from revalidating
                    // again.
                    this.intent.removeExtra("launcherbox.revalidate_validity")
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result array, as on a cancelled request, counts as denied just like a non-zero
        // (not granted) first result.
        if (requestCode == this.permissionRequestCode && (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(
                this,
                "A permissão RECEIVE_BOOT_COMPLETED foi negada.",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplied because leaving and returning can restore the system bars.
        applyImmersiveMode()
    }
}
