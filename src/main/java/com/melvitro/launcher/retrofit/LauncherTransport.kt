/*
 * Returns a new OkHttp client builder on each call, with its resolver set to
 * LauncherDnsRuntime.resolver and retries on connection failure enabled.
 */
package com.melvitro.launcher.retrofit

import okhttp3.OkHttpClient
import com.melvitro.launcher.retrofit.dns.LauncherDnsRuntime

internal object LauncherTransport {
    fun builder(): OkHttpClient.Builder = OkHttpClient.Builder().apply {
        dns(LauncherDnsRuntime.resolver)
        retryOnConnectionFailure(true)
    }
}
