/*
 * Resolves host names for the launcher's API calls, restricted to a fixed set of owned domains;
 * any other host goes straight to the network context's system lookup. A miss creates or joins a
 * Flight under the lock, keyed by host, network key and generation. The creator runs the Flight's
 * FutureTask on the workers pool, and every caller waits on it until the same shared deadline. The
 * task resolves through the system first and the fallback second, and publishes to the cache only
 * if the network and generation are unchanged. networkChanged and close invalidate the cache and
 * cancel pending flights.
 */
package com.melvitro.launcher.retrofit.dns

import java.io.Closeable
import java.io.IOException
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.Locale
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.FutureTask
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import okhttp3.Dns

/**
 * DNS da API: resolução do SO primeiro, fallback depois. Cache em memória respeitando TTL,
 * single-flight por (host, rede, época) e deadline por lookup partilhada.
 */
class LauncherDns internal constructor(
    private val network: () -> DnsNetworkContext,
    private val fallback: DnsFallback = PlainDnsClient(),
    private val now: () -> Long = { System.nanoTime() },
    /** Prazo da resolução do SO: estourou -> cancela e cai no fallback. */
    private val systemMillis: Long = 1_500L,
    private val totalMillis: Long = 4_000L,
    /** Teto de vida do cache, mesmo para TTL grande/malicioso. */
    private val maxTtlSeconds: Long = 60L,
    private val failureMillis: Long = 2_000L,
) : Dns, Closeable {

    /** Pool das lookups partilhadas; fila cheia cancela a lookup. */
    private val workers = ThreadPoolExecutor(
        2, 2, 30, TimeUnit.SECONDS, ArrayBlockingQueue(4),
        ThreadFactory { task ->
            Thread(task, "LauncherDns-resolve").apply { isDaemon = true }
        },
    )

    /**
     * Pool separado e sem fila para a resolução do SO: uma consulta presa não segura o worker
     * nem o deadline da requisição; no prazo, a tarefa é cancelada com interrupção.
     */
    private val systems = ThreadPoolExecutor(
        2, 2, 30, TimeUnit.SECONDS, SynchronousQueue<Runnable>(),
        ThreadFactory { task -> Thread(task, "LauncherDns-system").apply { isDaemon = true } },
    )

    // Guards cache, flights, closed, generation and every Flight's waiters count.
    private val lock = Any()

    // The generation makes entries and flights from before networkChanged unreachable for later
    // lookups.
    data class Key(val host: String, val network: Any, val generation: Long)

    // until is a now() timestamp in nanoseconds. An empty addresses list is a cached failure.
    data class Cached(val addresses: List<InetAddress>, val until: Long)

    // Kept in insertion order so remember can evict the oldest entries beyond eight.
    private val cache = LinkedHashMap<Key, Cached>()
    private val flights = LinkedHashMap<Key, Flight>()
    private var closed = false
    private var generation = 0L

    override fun lookup(hostname: String): List<InetAddress> {
        val context = network()
        // Non-owned or malformed hosts skip the cache, single-flight, deadline and fallback.
        if (!allows(hostname)) return context.systemLookup(hostname)
        // Same normalization as allows, so "Rest.Portal.Example." and "rest.portal.example" share
        // one key.
        val host = hostname.lowercase(Locale.US).trimEnd('.')
        val key: Key
        val flight: Flight?
        val hit: Cached?
        val creator: Boolean
        synchronized(lock) {
            if (closed) throw unavailable()
            key = Key(host, context.key, generation)
            var cached = cache[key]
            // Expired entries are removed lazily, only when read.
            if (cached != null && now() >= cached.until) {
                cache.remove(key)
                cached = null
            }
            hit = cached
            if (hit == null) {
                var pending = flights[key]
                if (pending == null) {
                    pending = Flight(key, context)
                    flights[key] = pending
                    creator = true
                } else {
                    creator = false
                }
                // Counted under the lock that created the flight, so the last caller to leave
                // knows it is last and can cancel it.
                pending.waiters += 1
                flight = pending
            } else {
                creator = false
                flight = null
            }
        }
        hit?.let {
            // Rede ou época podem ter mudado desde a leitura do cache.
            if (current(key, context) && it.addresses.isNotEmpty()) {
                return it.addresses.toList()
            }
            throw unavailable()
        }
        if (flight == null) throw unavailable()
        if (creator) {
            try {
                // With both threads busy and four tasks queued, the submit is rejected. Cancelling
                // then makes get throw CancellationException for every waiter.
                workers.execute(flight.future)
            } catch (_: RejectedExecutionException) {
                flight.cancel()
            }
        }
        var abandoned = false
        try {
            // The deadline was fixed when the flight was created. With 4000 ms total, a caller
            // that joins 3000 ms later waits at most about 1000 ms.
            val remaining = flight.deadline - now()
            if (remaining <= 0) throw unavailable()
            val answer = flight.future.get(remaining, TimeUnit.NANOSECONDS)
            // An answer that arrives after a network change or close is discarded.
            if (!current(key, context)) throw unavailable()
            return answer
        } catch (_: InterruptedException) {
            // Restores the interrupt flag that get cleared.
            Thread.currentThread().interrupt()
            throw unavailable()
        } catch (_: TimeoutException) {
            throw unavailable()
        } catch (_: CancellationException) {
            throw unavailable()
        } catch (_: ExecutionException) {
            throw unavailable()
        } finally {
            synchronized(lock) {
                flight.waiters -= 1
                if (flight.waiters == 0) {
                    // The identity check prevents removing a different flight that is registered
                    // under the key.
                    if (flights[flight.key] === flight) flights.remove(flight.key)
                    // Último a sair com a lookup ainda em curso: cancela-a.
                    abandoned = !flight.future.isDone
                }
            }
            // Cancelled outside the lock, so no caller remains waiting for an unfinished lookup.
            if (abandoned) flight.cancel()
        }
    }

    /** Contexto de rede ainda atual, resolvedor aberto e época inalterada. */
    private fun current(key: Key, context: DnsNetworkContext): Boolean {
        if (network().key != context.key) return false
        synchronized(lock) { return !closed && key.generation == generation }
    }

    /** Nova rede: nova época, cache limpo e lookups pendentes canceladas. */
    fun networkChanged() {
        // The generation is bumped under the lock before the flights are taken, so late remember
        // calls fail their generation check.
        val pending = synchronized(lock) {
            generation += 1
            cache.clear()
            flights.values.toList().also { flights.clear() }
        }
        // Cancellation interrupts threads, so it runs after the lock is released.
        pending.forEach(Flight::cancel)
    }

    override fun close() {
        // Set first so that concurrent lookup calls throw and remember publishes nothing.
        synchronized(lock) { closed = true }
        networkChanged()
        workers.shutdownNow()
        systems.shutdownNow()
    }

    /** Lookup partilhada pelas requisições do mesmo (host, rede, época). */
    inner class Flight(val key: Key, val context: DnsNetworkContext) {
        val cancellation = DnsCancellation()
        /**
         * The flight's deadline is fixed at construction and shared by all of its waiters.
         */
        val deadline = now() + TimeUnit.MILLISECONDS.toNanos(totalMillis)
        var waiters = 0
        val future = FutureTask {
            try {
                val answer = resolve(key.host, context, deadline, cancellation)
                if (answer.addresses.isEmpty()) throw unavailable()
                // This is the remaining nanoseconds of the answer's validity; Long.MAX_VALUE means
                // there is no limit.
                val expires = if (answer.validUntilNanos != Long.MAX_VALUE) {
                    answer.validUntilNanos - now()
                } else {
                    Long.MAX_VALUE
                }
                // With a TTL of 300 s and the default cap, the entry lives min(60 s, expires).
                // System answers carry a TTL of 0, so they are never cached.
                if (answer.ttlSeconds > 0L) {
                    remember(key, context, answer.addresses,
                        minOf(TimeUnit.SECONDS.toNanos(minOf(answer.ttlSeconds, maxTtlSeconds)),
                            expires), cancellation)
                }
                answer.addresses.toList()
            } catch (failure: UnknownHostException) {
                // Falha entra no mesmo cache com TTL curto.
                remember(key, context, emptyList(),
                    TimeUnit.MILLISECONDS.toNanos(failureMillis), cancellation)
                throw failure
            }
        }

        /**
         * Flags the shared cancellation and interrupts the worker thread if the task is running.
         */
        fun cancel() {
            cancellation.cancel()
            future.cancel(true)
        }
    }

    /** Revalida rede/época/cancelamento antes de publicar; rede trocada não envenena o novo cache. */
    private fun remember(
        key: Key, context: DnsNetworkContext, addresses: List<InetAddress>, ttlNanos: Long,
        cancellation: DnsCancellation,
    ) {
        // A quick check first, then a recheck under the lock, because the generation or
        // cancellation can change in between. A ttlNanos of zero or less occurs when expires is
        // already past.
        if (ttlNanos <= 0L || cancellation.cancelled || !current(key, context)) return
        synchronized(lock) {
            if (closed || key.generation != generation || cancellation.cancelled) return
            cache[key] = Cached(addresses.toList(), now() + ttlNanos)
            // Evicts in insertion order until at most eight entries remain.
            while (cache.size > 8) cache.keys.remove(cache.keys.first())
        }
    }

    /**
     * SO primeiro, com prazo limitado; falha de I/O, prazo estourado ou pool cheio caem no
     * fallback, que usa o que resta do deadline.
     */
    private fun resolve(
        host: String, context: DnsNetworkContext, deadline: Long, cancellation: DnsCancellation,
    ): DnsWire.Answer {
        cancellation.check()
        if (now() >= deadline) throw unavailable()
        val lookup = FutureTask { context.systemLookup(host) }
        val canceler = Closeable { lookup.cancel(true) }
        // Tracked so that cancelling the flight also interrupts this system lookup.
        cancellation.track(canceler)
        try {
            // The pool has no queue, so a third concurrent system lookup is rejected and goes
            // straight to the fallback.
            systems.execute(lookup)
            // With 3000 ms left the wait is 1500 ms; with 800 ms left it is 800 ms.
            val remaining = minOf(deadline - now(), TimeUnit.MILLISECONDS.toNanos(systemMillis))
            if (remaining > 0) {
                val found = lookup.get(remaining, TimeUnit.NANOSECONDS)
                // An empty system answer falls through to the fallback.
                if (found.isNotEmpty()) return DnsWire.Answer(found.toList(), 0)
            }
        } catch (_: TimeoutException) {
        } catch (_: RejectedExecutionException) {
        } catch (source: ExecutionException) {
            // Falha de I/O do SO cai no fallback; qualquer outra vira indisponível.
            if (source.cause !is IOException) throw unavailable()
        } finally {
            cancellation.forget(canceler)
            // Interrupts a system lookup that is still running, so that it gives its thread back;
            // this has no effect if the lookup is done.
            lookup.cancel(true)
        }
        cancellation.check()
        if (now() >= deadline) throw unavailable()
        // The fallback receives the same deadline and cancellation, so it only uses the time that
        // remains.
        return fallback.lookup(host, context, deadline, cancellation)
    }

    private fun unavailable(): UnknownHostException =
        UnknownHostException("Não foi possível resolver o serviço")

    companion object {
        private val owned = listOf(
            "console.example", "rest.portal.example", "admin.portal.example", "static.portal.example",
        )

        /** Só domínios próprios, com nomes DNS válidos. */
        fun allows(host: String): Boolean {
            val value = host.lowercase(Locale.US).trimEnd('.')
            // The suffix must match on a dot boundary: "a.console.example" passes,
            // "myconsole.example" does not.
            if (owned.none { value == it || value.endsWith(".$it") }) return false
            if (value.length > 253) return false
            // An empty label, as in "a..console.example", fails the 1..63 length check.
            return value.split('.').all { label ->
                label.length in 1..63 && label.all { it in 'a'..'z' || it in '0'..'9' || it == '-' } &&
                    !label.startsWith('-') && !label.endsWith('-')
            }
        }
    }
}
