/*
 * Lets a DNS lookup be cancelled from another thread: cancel sets the flag and closes every
 * resource registered through track, so blocked socket calls fail, and check reports cancellation
 * or interruption as InterruptedIOException.
 */
package com.melvitro.launcher.retrofit.dns

import java.io.Closeable
import java.io.InterruptedIOException

/**
 * Cancelamento de consultas DNS. Fechar os recursos registrados faz as chamadas bloqueadas terminarem.
 */
class DnsCancellation {

    @Volatile
    var cancelled: Boolean = false
        private set

    private val resources = LinkedHashSet<Closeable>()

    @Throws(InterruptedIOException::class)
    fun check() {
        if (cancelled || Thread.currentThread().isInterrupted) {
            throw InterruptedIOException("Consulta DNS encerrada")
        }
    }

    @Throws(InterruptedIOException::class)
    fun track(resource: Closeable) {
        // Testing the flag under the lock means a resource tracked after cancel is closed here and
        // check throws.
        synchronized(this) {
            if (!cancelled) {
                resources += resource
                return
            }
        }
        closeQuietly(resource)
        check()
    }

    fun forget(resource: Closeable) {
        synchronized(this) {
            resources -= resource
        }
    }

    fun cancel() {
        // Closing happens outside the lock so slow close calls cannot hold up track or forget.
        val copy = synchronized(this) {
            cancelled = true
            val copy = resources.toList()
            resources.clear()
            copy
        }
        copy.forEach(::closeQuietly)
    }

    private fun closeQuietly(resource: Closeable) {
        runCatching { resource.close() }
    }

    internal fun resourceCount(): Int = synchronized(this) { resources.size }
}
