/*
 * The default DNS fallback: asks each configured server in turn with one UDP query built and read
 * by DnsWire, and repeats the query over TCP when the UDP answer is truncated. It asks for AAAA
 * records when the network prefers IPv6, else for A records. Its sockets are bound to the network
 * by the context and tracked by the cancellation, and no wait runs past the deadline.
 */
package com.melvitro.launcher.retrofit.dns

import java.io.Closeable
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.io.InterruptedIOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.Socket
import java.net.UnknownHostException
import java.security.SecureRandom
import java.util.concurrent.TimeUnit

internal class PlainDnsClient(
    private val servers: List<InetSocketAddress> = listOf(
        InetSocketAddress("8.8.8.8", 53),
        InetSocketAddress("1.1.1.1", 53),
    ),
) : DnsFallback {

    private val random = SecureRandom()

    override fun lookup(
        host: String,
        context: DnsNetworkContext,
        deadline: Long,
        cancellation: DnsCancellation,
    ): DnsWire.Answer {
        val type = if (context.preferIpv6) DnsWire.AAAA else DnsWire.A
        var failure: IOException? = null
        for (server in servers) {
            cancellation.check()
            if (remainingMillis(deadline) <= 0) break
            val question = DnsWire.question(host, type, random.nextInt(0x10000))
            try {
                var response = udp(server, question, context, deadline, cancellation)
                if (response == DnsWire.Response.Truncated) {
                    response = tcp(server, question, context, deadline, cancellation)
                }
                when (response) {
                    is DnsWire.Response.Addresses -> return response.answer
                    DnsWire.Response.Empty, DnsWire.Response.NameError -> throw UnknownHostException(host)
                    DnsWire.Response.Truncated -> throw DnsWire.Invalid()
                }
            } catch (interrupted: InterruptedIOException) {
                // Cancelled, or a wait that ran out: the next server gets what time is left.
                cancellation.check()
                failure = interrupted
            } catch (notFound: UnknownHostException) {
                throw notFound
            } catch (error: IOException) {
                failure = error
            }
        }
        throw UnknownHostException("DNS sem resposta para $host").apply { failure?.let(::initCause) }
    }

    private fun udp(
        server: InetSocketAddress, question: DnsWire.Question, context: DnsNetworkContext,
        deadline: Long, cancellation: DnsCancellation,
    ): DnsWire.Response {
        return DatagramSocket().tracked(cancellation) { socket ->
            context.bindUdp(socket)
            // Connected, so only the server's own datagrams are received.
            socket.connect(server)
            socket.soTimeout = timeout(deadline)
            socket.send(DatagramPacket(question.bytes, question.bytes.size))
            val buffer = ByteArray(4096)
            val packet = DatagramPacket(buffer, buffer.size)
            socket.receive(packet)
            DnsWire.response(buffer.copyOf(packet.length), question)
        }
    }

    private fun tcp(
        server: InetSocketAddress, question: DnsWire.Question, context: DnsNetworkContext,
        deadline: Long, cancellation: DnsCancellation,
    ): DnsWire.Response {
        return Socket().tracked(cancellation) { socket ->
            context.bindTcp(socket)
            socket.connect(server, timeout(deadline))
            socket.soTimeout = timeout(deadline)
            // Over TCP each message is preceded by its length in two bytes.
            val output = DataOutputStream(socket.getOutputStream())
            output.writeShort(question.bytes.size)
            output.write(question.bytes)
            output.flush()
            val input = DataInputStream(socket.getInputStream())
            val bytes = ByteArray(input.readUnsignedShort())
            input.readFully(bytes)
            DnsWire.response(bytes, question)
        }
    }

    // Tracked while in use, so a cancelled lookup closes the socket and its blocked call fails.
    private inline fun <S : Closeable, T> S.tracked(cancellation: DnsCancellation, use: (S) -> T): T {
        cancellation.track(this)
        try {
            return use(this)
        } finally {
            cancellation.forget(this)
            close()
        }
    }

    private fun remainingMillis(deadline: Long): Long =
        TimeUnit.NANOSECONDS.toMillis(deadline - System.nanoTime())

    // A socket timeout of 0 would wait forever, so an expired deadline still gets 1 ms.
    private fun timeout(deadline: Long): Int = remainingMillis(deadline).coerceIn(1L, Int.MAX_VALUE.toLong()).toInt()
}
