package com.melvitro.launcher.retrofit.dns

import java.net.InetAddress
import java.net.UnknownHostException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class LauncherDnsTest {
    private val address = InetAddress.getByName("127.0.0.9")
    private val systemHosts = mutableListOf<String>()
    private var fallbackCalls = 0
    private var onFallback: () -> Unit = {}
    private val context = DnsNetworkContext("wifi", { host ->
        systemHosts += host
        throw UnknownHostException(host)
    })
    private val dns = LauncherDns({ context }, DnsFallback { _, _, _, _ ->
        fallbackCalls++
        onFallback()
        DnsWire.Answer(listOf(address), 30)
    })

    @After
    fun close() = dns.close()

    @Test
    fun ownedHostResolvesThroughFallbackThenFromCache() {
        assertEquals(listOf(address), dns.lookup("api.console.example"))
        assertEquals(listOf(address), dns.lookup("API.console.example."))
        assertEquals(1, fallbackCalls)
        assertEquals(listOf("api.console.example"), systemHosts)
    }

    @Test
    fun otherOrMalformedHostsGoOnlyToTheSystem() {
        listOf("example.org", "myconsole.example", "a..console.example", "-a.console.example").forEach { host ->
            assertThrows(UnknownHostException::class.java) { dns.lookup(host) }
        }
        assertEquals(listOf("example.org", "myconsole.example", "a..console.example", "-a.console.example"), systemHosts)
        assertEquals(0, fallbackCalls)
    }

    @Test
    fun answerArrivingAfterNetworkChangeIsDropped() {
        // The hook clears itself first, so only the first lookup sees the network change. That
        // lookup fails, and the second lookup asks the fallback again, giving two calls in total.
        onFallback = { onFallback = {}; dns.networkChanged() }
        assertThrows(UnknownHostException::class.java) { dns.lookup("api.console.example") }

        assertEquals(listOf(address), dns.lookup("api.console.example"))
        assertEquals(2, fallbackCalls)
    }
}
