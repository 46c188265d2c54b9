/*
 * Tracks the device's default network through ConnectivityManager callbacks and gives LauncherDns
 * a snapshot of it, so resolver state can be reset only when the network really changes.
 * initialize registers one callback, and every callback event runs changed. changed builds a
 * snapshot, compares its key with the stored signature under stateLock, and notifies the resolver
 * only when they differ. snapshot keys on network, interface, DNS servers, addresses, validation
 * and private DNS, and returns lookup and socket-binding functions tied to that network. Below API
 * 23, or before initialize succeeds, it falls back to Dns.SYSTEM.
 */
package com.melvitro.launcher.retrofit.dns

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import java.net.DatagramSocket
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.Socket
import java.net.UnknownHostException
import okhttp3.Dns

object LauncherDnsRuntime {
    /**
     * The resolver pulls contexts through snapshot by itself, so it works before initialize, when
     * it gets the system fallback.
     */
    val resolver = LauncherDns(::snapshot)

    @Volatile
    private var connectivity: ConnectivityManager? = null
    private val stateLock = Any()
    private var signature: Any? = null
    /**
     * Counts callback events only below API 23, where there is no network key; each event gives a
     * new "system-N" key, so every event counts as a change.
     */
    private var legacyGeneration = 0L

    @Synchronized
    @Suppress("DEPRECATION")
    fun initialize(context: Context) {
        // Together with @Synchronized this registers at most once; if the service is missing,
        // connectivity stays null and a later call tries again.
        if (connectivity != null) return
        val manager = context.applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return
        connectivity = manager
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = changed()
            override fun onLost(network: Network) = changed()
            override fun onCapabilitiesChanged(
                network: Network,
                capabilities: NetworkCapabilities,
            ) = changed()

            override fun onLinkPropertiesChanged(
                network: Network,
                properties: LinkProperties,
            ) = changed()
        }
        try {
            // Before API 24 the callback hears every network with internet capability, not just
            // the default one; the key comparison in changed filters out events that alter
            // nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                manager.registerDefaultNetworkCallback(callback)
            } else {
                manager.registerNetworkCallback(
                    NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .build(),
                    callback,
                )
            }
        } catch (_: RuntimeException) {
            // Registration failures are ignored; snapshots are still taken on demand.
        }
        // The signature starts as null, so this first call always notifies the resolver and stores
        // the first key.
        changed()
    }

    private fun changed() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            synchronized(stateLock) { legacyGeneration++ }
        }
        // The snapshot is built outside the lock, so only the compare-and-store runs under
        // stateLock.
        val next = snapshot().key
        val changed = synchronized(stateLock) {
            if (signature == next) {
                false
            } else {
                signature = next
                true
            }
        }
        if (changed) resolver.networkChanged()
    }

    internal fun snapshot(): DnsNetworkContext {
        val manager = connectivity
        // activeNetwork needs API 23, hence the same fallback as when uninitialized.
        if (manager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return DnsNetworkContext(
                synchronized(stateLock) { "system-$legacyGeneration" },
                Dns.SYSTEM::lookup,
            )
        }
        return try {
            val network = manager.activeNetwork
            val linkProperties = network?.let(manager::getLinkProperties)
            val capabilities = network?.let(manager::getNetworkCapabilities)
            // Gives "" on API 23 to 27, and null on API 28 and later when link properties are
            // missing.
            val privateDns = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                linkProperties?.let {
                    "${it.isPrivateDnsActive}:${it.privateDnsServerName}"
                }
            else ""
            DnsNetworkContext(
                listOf(
                    network,
                    linkProperties?.interfaceName,
                    linkProperties?.dnsServers?.map { it.hostAddress },
                    linkProperties?.linkAddresses?.map { it.toString() },
                    capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED),
                    privateDns,
                ),
                { host: String ->
                    // Resolve on the active network first, then fall back to the JVM resolver.
                    network?.getAllByName(host)?.toList() ?: try {
                        InetAddress.getAllByName(host).toList()
                    } catch (failure: NullPointerException) {
                        // OkHttp's Dns contract expects UnknownHostException, so a platform
                        // NullPointerException is rethrown as one, with the original kept as its
                        // cause.
                        throw UnknownHostException("Broken system behaviour for dns lookup of $host")
                            .apply { initCause(failure) }
                    }
                },
                { socket: DatagramSocket -> network?.bindSocket(socket) },
                { socket: Socket -> network?.bindSocket(socket) },
                // True when the link has a global IPv6 address and no IPv4 address.
                linkProperties?.linkAddresses?.let { addresses ->
                    addresses.isNotEmpty() &&
                        addresses.any {
                            it.address is Inet6Address && !it.address.isLinkLocalAddress
                        } &&
                        addresses.none { it.address is Inet4Address }
                } == true,
            )
        } catch (_: RuntimeException) {
            // Any RuntimeException from the manager gives a fixed key, so repeated failures never
            // count as a network change.
            DnsNetworkContext(
                "system-unavailable",
                Dns.SYSTEM::lookup,
            )
        }
    }
}
