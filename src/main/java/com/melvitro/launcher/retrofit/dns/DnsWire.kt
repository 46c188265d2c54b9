/*
 * Builds DNS wire-format queries for A and AAAA lookups and parses the matching replies into
 * addresses. question() encodes a one-question message, and response() checks the reply against
 * that Question's id, name, type and class before it walks the records and follows any CNAME chain
 * from the queried host. Reader holds one cursor, position, which each word, longWord and name
 * call advances, so fields must be read in wire order. Any malformed input throws Invalid instead
 * of giving a partial result.
 */
package com.melvitro.launcher.retrofit.dns

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.InetAddress
import java.nio.charset.StandardCharsets
import java.util.Locale

internal object DnsWire {
    const val A = 1

    const val AAAA = 28

    /**
     * Question keeps the normalized host and the id so that response() can match the reply against
     * them.
     */
    data class Question(
        val id: Int,
        val host: String,
        val type: Int,
        val bytes: ByteArray,
    )

    data class Answer(
        val addresses: List<InetAddress>,
        val ttlSeconds: Long,
        val validUntilNanos: Long = Long.MAX_VALUE,
    )

    sealed class Response {
        data class Addresses(val answer: Answer) : Response()
        data object Empty : Response()
        data object NameError : Response()
        data object Truncated : Response()
    }

    class Invalid : IOException("Resposta DNS inválida")

    fun question(host: String, type: Int, id: Int): Question {
        require(type == A || type == AAAA)
        require(id in 0..0xffff)
        /**
         * Lowercasing and dropping one trailing dot make "Example.COM." and "example.com" encode
         * the same, in the form response() compares with the echoed name.
         */
        val normalized = host.lowercase(Locale.US).removeSuffix(".")
        require(normalized.length in 1..253)
        val output = ByteArrayOutputStream()
        fun word(value: Int) {
            output.write(value ushr 8)
            output.write(value and 0xff)
        }
        word(id)
        /**
         * 0x0100 sets only the recursion-desired bit; the following words give one question and no
         * answer, authority or additional records.
         */
        word(0x0100)
        word(1)
        word(0)
        word(0)
        word(0)
        /**
         * Each label is written as a length byte and then its ASCII bytes, so "a.bc" becomes 1 'a'
         * 2 'b' 'c' and then the zero terminator.
         */
        normalized.split('.').forEach { label ->
            require(label.length in 1..63)
            require(label.all { it in 'a'..'z' || it in '0'..'9' || it == '-' })
            val encoded = label.toByteArray(StandardCharsets.US_ASCII)
            output.write(encoded.size)
            output.write(encoded)
        }
        output.write(0)
        word(type)
        word(1)
        return Question(id, normalized, type, output.toByteArray())
    }

    fun response(bytes: ByteArray, question: Question): Response {
        val reader = Reader(bytes)
        if (reader.word() != question.id) throw Invalid()
        val flags = reader.word()
        // This rejects a message with the QR bit 0x8000 clear, a nonzero opcode (0x7800) or the Z
        // bit 0x0040 set.
        if (flags and 0x8000 == 0 || flags and 0x7800 != 0 || flags and 0x0040 != 0) throw Invalid()
        val questions = reader.word()
        val answers = reader.word()
        val authorities = reader.word()
        val additional = reader.word()
        // Capping the record total at 256 bounds the parsing loop below.
        if (questions != 1 || answers + authorities + additional > 256) throw Invalid()
        if (reader.name() != question.host || reader.word() != question.type || reader.word() != 1) {
            throw Invalid()
        }
        // Truncation is checked after the question matches and before rcode, so a TC reply is
        // reported whatever its rcode.
        if (flags and 0x0200 != 0) return Response.Truncated
        when (flags and 0x000f) {
            0 -> Unit
            3 -> return Response.NameError
            else -> throw Invalid()
        }

        data class Record(
            val owner: String,
            val type: Int,
            val ttl: Long,
            val data: ByteArray?,
            val alias: String?,
        )

        val records = ArrayList<Record>()
        repeat(answers + authorities + additional) { index ->
            val owner = reader.name()
            val type = reader.word()
            val clazz = reader.word()
            /**
             * TTLs above Int.MAX_VALUE count as 0, so 0x80000000 becomes 0.
             */
            val ttl = reader.longWord().let { value -> if (value <= Int.MAX_VALUE) value else 0L }
            val length = reader.word()
            /**
             * end is checked before any rdata is read, and position is set to end afterward, so
             * unknown types are skipped by their length.
             */
            val end = reader.position + length
            if (end > bytes.size) throw Invalid()
            var data: ByteArray? = null
            var target: String? = null
            when {
                // CNAME record
                clazz == 1 && type == 5 -> {
                    target = reader.name()
                    // The CNAME target must fill the rdata exactly, and with compression it may
                    // take only 2 bytes.
                    if (reader.position != end) throw Invalid()
                }
                clazz == 1 && (type == A || type == AAAA) -> {
                    val expected = if (type == A) 4 else 16
                    if (length != expected) throw Invalid()
                    data = bytes.copyOfRange(reader.position, end)
                }
            }
            reader.position = end
            /**
             * Only answer-section records of class IN are kept; the other sections are checked for
             * form but dropped.
             */
            if (index < answers && clazz == 1) {
                records += Record(owner, type, ttl, data, target)
            }
        }
        if (reader.position != bytes.size) throw Invalid()

        // Follows the CNAME chain for at most 32 hops.
        var current = question.host
        // seen catches CNAME loops: reaching a name twice throws.
        val seen = linkedSetOf<String>()
        var cnameTtl = Long.MAX_VALUE
        repeat(32) {
            if (!seen.add(current)) throw Invalid()
            val cnames = records.filter { it.owner == current && it.type == 5 }
            if (cnames.isNotEmpty()) {
                // The CNAMEs of one owner must share a single target, and that owner may not also
                // hold address data.
                if (cnames.map { it.alias }.distinct().size != 1) throw Invalid()
                if (records.any { it.owner == current && it.data != null }) throw Invalid()
                // The result TTL is the chain's minimum: CNAME TTLs 300 and 60 with an address TTL
                // of 120 give 60.
                cnameTtl = minOf(cnameTtl, cnames.minOf { it.ttl })
                current = cnames.first().alias ?: throw Invalid()
                return@repeat
            }
            val addresses = records.filter { it.owner == current && it.type == question.type && it.data != null }
            // The result is Empty when the chain ends at a name with no record of the asked type,
            // such as a AAAA query answered with A records only.
            if (addresses.isEmpty()) return Response.Empty
            return Response.Addresses(
                Answer(
                    addresses = addresses.map { InetAddress.getByAddress(it.data!!) }.distinct(),
                    ttlSeconds = minOf(cnameTtl, addresses.minOf { it.ttl }),
                ),
            )
        }
        throw Invalid()
    }

    class Reader(private val bytes: ByteArray) {
        var position: Int = 0

        fun word(): Int {
            if (position + 2 > bytes.size) throw Invalid()
            return ((bytes[position++].toInt() and 0xff) shl 8) or
                (bytes[position++].toInt() and 0xff)
        }

        /**
         * Two words are joined high word first into an unsigned 32-bit value, so bytes 00 00 01 2C
         * give 300.
         */
        fun longWord(): Long {
            return (word().toLong() shl 16) or word().toLong()
        }

        /**
         * Reads a possibly compressed name and returns its lowercase labels joined by dots, with
         * no trailing dot.
         */
        fun name(): String {
            var readAt = position
            var nextAt = -1
            val labels = ArrayList<String>()
            val jumps = linkedSetOf<Int>()
            var encodedLength = 0
            while (true) {
                // Every offset visited goes into jumps, so a pointer back to a byte already read
                // throws instead of looping.
                if (readAt !in bytes.indices || !jumps.add(readAt) || jumps.size > 128) throw Invalid()
                val length = bytes[readAt++].toInt() and 0xff
                when {
                    length == 0 -> break
                    length and 0xc0 == 0xc0 -> {
                        if (readAt >= bytes.size) throw Invalid()
                        // The low six bits of the length byte and the next byte form a 14-bit
                        // offset, so C0 0C points to offset 12.
                        val target = ((length and 0x3f) shl 8) or (bytes[readAt++].toInt() and 0xff)
                        // Compression pointers may not point into the 12-byte header.
                        if (target < 12 || target >= bytes.size) throw Invalid()
                        // Only the first pointer sets nextAt, because in the stream the name ends
                        // right after that pointer.
                        if (nextAt < 0) nextAt = readAt
                        readAt = target
                    }
                    length <= 63 && readAt + length <= bytes.size -> {
                        encodedLength += length + if (labels.isEmpty()) 0 else 1
                        if (encodedLength > 253) throw Invalid()
                        val encoded = bytes.copyOfRange(readAt, readAt + length)
                        readAt += length
                        // Only printable ASCII other than '.' is allowed, so a label cannot add
                        // separators to the joined name.
                        if (encoded.any { it.toInt() and 0xff !in 33..126 || it.toInt() == '.'.code }) {
                            throw Invalid()
                        }
                        labels += String(encoded, StandardCharsets.US_ASCII).lowercase(Locale.US)
                    }
                    else -> throw Invalid()
                }
            }
            position = nextAt.takeIf { it >= 0 } ?: readAt
            return labels.joinToString(".")
        }
    }
}
