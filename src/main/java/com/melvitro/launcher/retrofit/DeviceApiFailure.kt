/*
 * A read that reached the launcher's API but could not be used: an HTTP error status, or an answer
 * that says the device's access key has expired. readFailureDiagnostic logs its kind and status.
 */
package com.melvitro.launcher.retrofit

import java.io.IOException

class DeviceApiFailure(
    val kind: Kind,
    val httpStatus: Int? = null,
) : IOException("Falha da API: ${kind.name}${httpStatus?.let { " $it" }.orEmpty()}") {
    enum class Kind { HTTP, EXPIRED_KEY }
}
