package com.melvitro.launcher.retrofit.dns

import java.io.ByteArrayOutputStream

/** Builds DNS replies for the tests: records carry full (uncompressed) owner names. */
internal object DnsMessages {
    fun name(host: String): ByteArray = ByteArrayOutputStream().apply {
        host.split('.').forEach { write(it.length); write(it.toByteArray()) }
        write(0)
    }.toByteArray()

    fun record(owner: String, type: Int, ttl: Long, data: ByteArray): ByteArray = ByteArrayOutputStream().apply {
        write(name(owner))
        write(byteArrayOf(0, type.toByte(), 0, 1))
        write(byteArrayOf((ttl shr 24).toByte(), (ttl shr 16).toByte(), (ttl shr 8).toByte(), ttl.toByte()))
        write(byteArrayOf((data.size shr 8).toByte(), data.size.toByte()))
        write(data)
    }.toByteArray()

    /** A reply to [query] (its id and question echoed) with the given flags and answer records. */
    fun reply(query: ByteArray, flags: Int, vararg answers: ByteArray): ByteArray = ByteArrayOutputStream().apply {
        write(query, 0, 2)
        write(byteArrayOf((flags shr 8).toByte(), flags.toByte(), 0, 1, 0, answers.size.toByte(), 0, 0, 0, 0))
        write(query, 12, query.size - 12)
        answers.forEach { write(it) }
    }.toByteArray()
}
