/*
 * Runs PlainDnsClient against loopback servers on real sockets. One test binds UDP and TCP to the
 * same port: it answers the UDP query with a truncated reply, then serves the full answer over
 * TCP. The other test sends to a UDP socket that never replies and checks that the lookup fails
 * with UnknownHostException within 1.5 s of a 300 ms deadline.
 */
package com.melvitro.launcher.retrofit.dns

import java.io.DataInputStream
import java.io.DataOutputStream
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class PlainDnsClientTest {
    private val loopback = InetAddress.getByName("127.0.0.1")
    private val context = DnsNetworkContext("test", { throw UnknownHostException(it) })

    /**
     * Deadlines are absolute System.nanoTime values. For example, deadline(300) is now plus
     * 300,000,000 ns.
     */
    private fun deadline(millis: Long) = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(millis)

    @Test
    fun truncatedUdpAnswerIsAskedAgainOverTcp() {
        // A backlog of 1 is enough for the single TCP connection. The UDP socket reuses the TCP
        // port because the client is given one address for both transports.
        ServerSocket(0, 1, loopback).use { tcp ->
            DatagramSocket(tcp.localPort, loopback).use { udp ->
                thread {
                    val packet = DatagramPacket(ByteArray(512), 512)
                    udp.receive(packet)
                    val query = packet.data.copyOf(packet.length)
                    val truncated = DnsMessages.reply(query, 0x8380)
                    udp.send(DatagramPacket(truncated, truncated.size, packet.socketAddress))
                    tcp.accept().use { socket ->
                        val input = DataInputStream(socket.getInputStream())
                        // Over TCP a DNS message is preceded by an unsigned 16-bit length. It is
                        // read here, and the reply is written back the same way.
                        val asked = ByteArray(input.readUnsignedShort()).also(input::readFully)
                        val full = DnsMessages.reply(
                            asked, 0x8180,
                            DnsMessages.record("api.console.example", DnsWire.A, 60, byteArrayOf(127, 0, 0, 9)),
                        )
                        DataOutputStream(socket.getOutputStream()).apply { writeShort(full.size); write(full); flush() }
                    }
                }
                val client = PlainDnsClient(listOf(InetSocketAddress(loopback, tcp.localPort)))

                val answer = client.lookup("api.console.example", context, deadline(3_000), DnsCancellation())

                assertEquals(listOf(InetAddress.getByName("127.0.0.9")), answer.addresses)
            }
        }
    }

    @Test
    fun silentServerGivesUpAtTheDeadline() {
        DatagramSocket(0, loopback).use { silent ->
            val client = PlainDnsClient(listOf(InetSocketAddress(loopback, silent.localPort)))
            val started = System.nanoTime()

            assertThrows(UnknownHostException::class.java) {
                client.lookup("api.console.example", context, deadline(300), DnsCancellation())
            }
            assertTrue(System.nanoTime() - started < TimeUnit.MILLISECONDS.toNanos(1_500))
        }
    }
}
