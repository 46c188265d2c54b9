package com.melvitro.launcher.retrofit.dns

import java.net.DatagramSocket
import java.net.InetAddress
import java.net.Socket

/**
 * Contexto imutável de rede: consulta do sistema e vínculo dos sockets UDP e TCP.
 */
data class DnsNetworkContext(
    val key: Any,
    val systemLookup: (String) -> List<InetAddress>,
    val bindUdp: (DatagramSocket) -> Unit = {},
    val bindTcp: (Socket) -> Unit = {},
    val preferIpv6: Boolean = false,
)
