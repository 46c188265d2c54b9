package com.melvitro.launcher.retrofit.dns

import java.io.IOException

/**
 * Resolução usada quando a do SO falha: deve respeitar o deadline (em nanos de System.nanoTime) e
 * o cancelamento da lookup. Nome inexistente ou sem resposta: UnknownHostException.
 */
internal fun interface DnsFallback {
    @Throws(IOException::class)
    fun lookup(
        host: String,
        context: DnsNetworkContext,
        deadline: Long,
        cancellation: DnsCancellation,
    ): DnsWire.Answer
}
