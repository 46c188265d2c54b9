/*
 * Turns a read failure into the string resource of the message shown for it.
 */
package com.melvitro.launcher.utils

import com.melvitro.launcher.R
import com.melvitro.launcher.retrofit.DeviceApiFailure
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.TimeoutCancellationException

/** The message a screen shows for a failed read, by kind of failure. */
object ErrorMessages {
    /**
     * DeviceApiFailure is checked first by kind, so only EXPIRED_KEY gets its own message and an
     * HTTP failure falls back to the generic one.
     */
    fun messageFor(error: Exception): Int = when (error) {
        is DeviceApiFailure ->
            if (error.kind == DeviceApiFailure.Kind.EXPIRED_KEY) R.string.support_error_expired else R.string.support_error_generic
        is UnknownHostException, is ConnectException -> R.string.support_error_connection
        is SocketTimeoutException, is TimeoutCancellationException -> R.string.support_error_timeout
        else -> R.string.support_error_generic
    }
}
