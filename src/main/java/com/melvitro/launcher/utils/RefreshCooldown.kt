package com.melvitro.launcher.utils

/**
 * One load at a time, and a refresh at most once every 15 s. start gives each load an id (the new
 * generation); a result counts only while its id is current. The clock is in milliseconds.
 */
class RefreshCooldown(private val now: () -> Long) {
    var isLoading = false
    var generation = 0L
    var lastRefreshAt = 0L

    fun clock(): Long = now()

    /** The new load's id, or null while a load runs or, for a refresh, within the cooldown. */
    fun start(isRefresh: Boolean): Long? {
        if (isLoading || (isRefresh && cooldownLeft() > 0L)) return null
        if (isRefresh) lastRefreshAt = clock()
        isLoading = true
        generation += 1
        return generation
    }

    fun isCurrent(id: Long): Boolean = id == generation

    /** Ends the load with this id, if it is still the current one. */
    fun finish(id: Long) {
        if (isCurrent(id)) isLoading = false
    }

    fun cooldownLeft(): Long =
        if (lastRefreshAt == 0L) 0L else (lastRefreshAt + COOLDOWN_MILLIS - clock()).coerceAtLeast(0L)

    companion object {
        const val COOLDOWN_MILLIS = 15_000L
    }
}
