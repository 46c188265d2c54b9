/*
 * Turns a failed read into a short "reason=" string for logging. DeviceApiFailure keeps its kind
 * name and, when present, its HTTP status. Common network exceptions get fixed reasons, and
 * anything unmatched falls back to READ_FAILURE; branches are tried in order, so the first type
 * that fits wins.
 */
package com.melvitro.launcher.retrofit

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import com.google.gson.JsonParseException
import kotlinx.coroutines.TimeoutCancellationException

internal fun readFailureDiagnostic(failure: Throwable): String = when (failure) {
    is DeviceApiFailure -> "reason=${failure.kind.name}${failure.httpStatus?.let { " http=$it" }.orEmpty()}"
    is UnknownHostException -> "reason=DNS"
    is SocketTimeoutException, is TimeoutCancellationException -> "reason=TIMEOUT"
    is ConnectException -> "reason=CONNECTION"
    is SSLException -> "reason=TLS"
    is JsonParseException, is IllegalArgumentException -> "reason=INVALID_RESPONSE"
    else -> "reason=READ_FAILURE"
}
