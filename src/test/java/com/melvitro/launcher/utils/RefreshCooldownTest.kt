/*
 * Drives RefreshCooldown with a fake clock that reads now, and checks how ErrorMessages maps each
 * kind of failure to a support error text.
 */
package com.melvitro.launcher.utils

import com.melvitro.launcher.R
import com.melvitro.launcher.retrofit.DeviceApiFailure
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class RefreshCooldownTest {
    private var now = 100_000L
    private val cooldown = RefreshCooldown { now }

    @Test
    fun oneLoadAtATimeAndOneRefreshEveryFifteenSeconds() {
        // start() hands back a token, or null while another load is running, and finish() must be
        // given that token.
        val first = cooldown.start(isRefresh = false)!!
        assertNull(cooldown.start(isRefresh = false))
        cooldown.finish(first)

        val refresh = cooldown.start(isRefresh = true)!!
        // A refresh supersedes the running load, so finishing the stale token leaves isLoading
        // set.
        assertFalse(cooldown.isCurrent(first))
        cooldown.finish(first)
        assertTrue(cooldown.isLoading)
        cooldown.finish(refresh)

        now += 14_000
        // The refresh began at 100_000, so at 114_000 there are 1_000 ms of the 15_000 ms rest
        // left, and a plain load still goes through in the meantime.
        assertEquals(1_000L, cooldown.cooldownLeft())
        assertNull(cooldown.start(isRefresh = true))
        cooldown.finish(cooldown.start(isRefresh = false)!!)
        now += 1_000
        assertEquals(0L, cooldown.cooldownLeft())
        assertTrue(cooldown.start(isRefresh = true) != null)
    }

    @Test
    fun errorMessagesNameTheKindOfFailure() {
        mapOf(
            UnknownHostException() to R.string.support_error_connection,
            ConnectException() to R.string.support_error_connection,
            SocketTimeoutException() to R.string.support_error_timeout,
            DeviceApiFailure(DeviceApiFailure.Kind.EXPIRED_KEY) to R.string.support_error_expired,
            DeviceApiFailure(DeviceApiFailure.Kind.HTTP, 500) to R.string.support_error_generic,
            IOException() to R.string.support_error_generic,
        ).forEach { (error, message) -> assertEquals(message, ErrorMessages.messageFor(error)) }
    }
}
