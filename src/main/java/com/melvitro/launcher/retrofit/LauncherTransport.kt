/*
 * Returns a new z_2 builder on each call, with its resolver set to LauncherDnsRuntime.resolver and
 * g enabled.
 */
package com.melvitro.launcher.retrofit

import a5.z_2
import com.melvitro.launcher.retrofit.dns.LauncherDnsRuntime

internal object LauncherTransport {
    fun builder(): z_2 = z_2().apply {
        l = LauncherDnsRuntime.resolver
        g = true
    }
}
