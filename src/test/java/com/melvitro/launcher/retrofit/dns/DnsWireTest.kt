/*
 * Feeds DnsWire.response replies built by DnsMessages for a question made by DnsWire.question with
 * id 0x1234. A type 5 (CNAME) link followed by an A record must yield the address with the smaller
 * of the two TTLs, 30 rather than 120. A changed id, a reply cut short, and a CNAME pointing at
 * itself must each throw DnsWire.Invalid. A reply with the 0x8380 flags must come back as
 * Truncated.
 */
package com.melvitro.launcher.retrofit.dns

import java.net.InetAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class DnsWireTest {
    /**
     * The question uses mixed case and a trailing dot, while the replies use lowercase names
     * without the dot, so name matching must ignore both.
     */
    private val question = DnsWire.question("Api.Console.Example.", DnsWire.A, 0x1234)

    @Test
    fun responseFollowsCnameChainWithShortestTtl() {
        val reply = DnsMessages.reply(
            question.bytes, 0x8180,
            DnsMessages.record("api.console.example", 5, 30, DnsMessages.name("edge.console.example")),
            DnsMessages.record("edge.console.example", DnsWire.A, 120, byteArrayOf(127, 0, 0, 9)),
        )

        val response = DnsWire.response(reply, question) as DnsWire.Response.Addresses

        assertEquals(listOf(InetAddress.getByName("127.0.0.9")), response.answer.addresses)
        assertEquals(30L, response.answer.ttlSeconds)
    }

    @Test
    fun responseRejectsMalformedReplies() {
        val good = DnsMessages.reply(
            question.bytes, 0x8180, DnsMessages.record("api.console.example", DnsWire.A, 60, byteArrayOf(127, 0, 0, 9)),
        )
        val wrongId = good.copyOf().also { it[1] = 0 }
        val cut = good.copyOf(good.size - 2)
        val loop = DnsMessages.reply(
            question.bytes, 0x8180,
            DnsMessages.record("api.console.example", 5, 30, DnsMessages.name("api.console.example")),
        )
        listOf(wrongId, cut, loop).forEach { reply ->
            assertThrows(DnsWire.Invalid::class.java) { DnsWire.response(reply, question) }
        }
        assertEquals(DnsWire.Response.Truncated, DnsWire.response(DnsMessages.reply(question.bytes, 0x8380), question))
    }
}
