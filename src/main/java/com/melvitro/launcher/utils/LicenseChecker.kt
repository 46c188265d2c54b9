package com.melvitro.launcher.utils

import android.content.Context
import android.content.Intent
import com.melvitro.launcher.retrofit.model.DataModel
import com.melvitro.launcher.ui.base.MainActivity
import com.melvitro.launcher.utils.extensions.toTimestamp

/**
 * The licence check before an app opens. A blocked user is refused everything; an app that is not
 * locked, or a config that does not enforce expiry, is allowed; a locked app is refused once the
 * server's date reaches the expiry date, and dates that can't be read ask for revalidation.
 */
object LicenseChecker {
    fun evaluate(
        context: Context,
        serverDate: String,
        expiredDate: String,
        enforceExpiration: Boolean,
        blocked: Boolean,
        locked: Boolean,
        offline: Boolean,
    ): LicenseState {
        if (blocked) return LicenseState.BLOCKED
        if (!locked || !enforceExpiration) return LicenseState.ALLOW
        // Offline the server's date is stale, so the device's clock stands in for it.
        val now = if (offline) System.currentTimeMillis() else serverDate.toTimestamp()
        val expires = expiredDate.toTimestamp()
        if (now == 0L || expires == 0L) return LicenseState.REVALIDATE
        return if (now >= expires) LicenseState.EXPIRED else LicenseState.ALLOW
    }

    /** Asks the home to load the configuration again. */
    fun revalidate(context: Context, model: DataModel?) {
        AppLogger.log("LicenseChecker.revalidate", "validade=${model?.expiredDate}", null)
        context.startActivity(
            Intent(context, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("launcherbox.revalidate_validity", true),
        )
    }
}
