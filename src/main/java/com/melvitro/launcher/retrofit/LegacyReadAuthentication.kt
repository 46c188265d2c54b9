/*
 * Decides whether a notifications or support response means the device's launcher access key has
 * expired. A status of 401 counts on its own; otherwise a message must have a subject equal to a
 * fixed invalid-key phrase and content containing a fixed expiry sentence, both compared after
 * accent stripping, trimming and lowercasing.
 */
package com.melvitro.launcher.retrofit

import com.melvitro.launcher.retrofit.model.NotificationsModel
import com.melvitro.launcher.retrofit.model.SupportModel
import java.text.Normalizer
import java.util.Locale

internal object LegacyReadAuthentication {
    fun notifications(body: NotificationsModel): Boolean {
        if (body.status == 401) return true
        // Null entries are skipped, and a single matching notification is enough.
        return body.notifications.orEmpty().any { item ->
            item?.let { expired(it.subject, it.content) } == true
        }
    }

    fun support(body: SupportModel): Boolean = body.status == 401 || expired(body.firstMessage, body.secondMessage)

    private fun expired(subject: String?, content: String?): Boolean {
        // Trailing '!', '.' and spaces are dropped, so "Key inválida!" becomes "key invalida" and
        // matches.
        val normalizedSubject = subject.normalized().trimEnd('!', '.', ' ')
        if (normalizedSubject != "key invalida") return false
        return content.normalized().contains("a chave de acesso de seu dispositivo a launcher expirou")
    }

    // Strips accents, surrounding whitespace and case so messages compare loosely
    private fun String?.normalized(): String = Normalizer.normalize(orEmpty(), Normalizer.Form.NFD)
        .replace("\\p{M}+".toRegex(), "")
        .trim()
        .lowercase(Locale.ROOT)
}
