/*
 * Checks LicenseChecker.evaluate against fixed date strings and against the device clock, and
 * checks how toTimestamp parses API dates. The evaluate() helper defaults to an enforced, locked,
 * unblocked, online check, so each case names only what differs.
 */
package com.melvitro.launcher.utils

import android.content.Context
import com.melvitro.launcher.utils.extensions.toTimestamp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LicenseCheckerTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    private fun evaluate(server: String, expires: String, enforce: Boolean = true, blocked: Boolean = false,
                         locked: Boolean = true, offline: Boolean = false) =
        LicenseChecker.evaluate(context, server, expires, enforce, blocked, locked, offline)

    /**
     * The date before is one day earlier than after. Blocked wins even on a valid date, a server
     * time past expiry is allowed when the check is unlocked or not enforced, and an expiry equal
     * to the server time already counts as expired.
     */
    @Test
    fun evaluateRefusesBlockedUsersAndExpiredLockedApps() {
        val before = "2026-12-17 10:00:00"
        val after = "2026-12-18 10:00:00"
        assertEquals(LicenseState.BLOCKED, evaluate(before, after, blocked = true, locked = false))
        assertEquals(LicenseState.ALLOW, evaluate(after, before, locked = false))
        assertEquals(LicenseState.ALLOW, evaluate(after, before, enforce = false))
        assertEquals(LicenseState.EXPIRED, evaluate(after, before))
        assertEquals(LicenseState.EXPIRED, evaluate(after, after))
        assertEquals(LicenseState.ALLOW, evaluate(before, after))
        assertEquals(LicenseState.REVALIDATE, evaluate("", after))
        // The ordinals of BLOCKED and EXPIRED are pinned at 1 and 2.
        assertEquals(1, LicenseState.BLOCKED.ordinal)
        assertEquals(2, LicenseState.EXPIRED.ordinal)
    }

    @Test
    fun offlineCheckComparesTheExpiryWithTheDeviceClock() {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        // Dates one day (86_400_000 ms) on either side of now keep the expected result the same
        // whichever of the two times is compared with the expiry.
        val yesterday = format.format(Date(System.currentTimeMillis() - 86_400_000))
        val tomorrow = format.format(Date(System.currentTimeMillis() + 86_400_000))
        assertEquals(LicenseState.EXPIRED, evaluate(tomorrow, yesterday, offline = true))
        assertEquals(LicenseState.ALLOW, evaluate(yesterday, tomorrow, offline = true))
    }

    @Test
    fun toTimestampReadsTheApiDateAndGivesZeroForAnythingElse() {
        val expected = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2026-12-18 10:30:00")!!.time
        assertEquals(expected, "2026-12-18 10:30:00".toTimestamp())
        // Any other layout, and an out-of-range month or day, gives 0 instead of a date.
        assertEquals(0L, "18/12/2026".toTimestamp())
        assertEquals(0L, "2026-13-45 10:30:00".toTimestamp())
    }
}
