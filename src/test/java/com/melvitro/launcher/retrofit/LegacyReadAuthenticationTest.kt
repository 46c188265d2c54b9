/*
 * Checks two helpers of the retrofit layer without any network.
 * LegacyReadAuthentication.notifications and .support are expected to flag an expired key in two
 * cases: a status of 401, or a 200 body carrying both the invalid-key subject and the expiry
 * content. readFailureDiagnostic is expected to turn each kind of failure into a reason string.
 */
package com.melvitro.launcher.retrofit

import com.google.gson.JsonSyntaxException
import com.melvitro.launcher.retrofit.model.NotificationItemModel
import com.melvitro.launcher.retrofit.model.NotificationsModel
import com.melvitro.launcher.retrofit.model.SupportModel
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LegacyReadAuthenticationTest {
    /**
     * The subject keeps its surrounding spaces, yet the assertions still expect it to match, even
     * when it sits next to a null entry in the list.
     */
    private val expired = NotificationItemModel(
        subject = " Key inválida! ",
        content = "Olá. A chave de acesso de seu dispositivo à launcher expirou.",
    )

    @Test
    fun expiredKeyIsAStatus401OrTheInvalidKeyMessage() {
        assertTrue(LegacyReadAuthentication.notifications(NotificationsModel(status = 401)))
        assertTrue(LegacyReadAuthentication.notifications(NotificationsModel(200, listOf(null, expired))))
        // Changing either field on its own gives false, so the subject and the content must both
        // match.
        assertFalse(LegacyReadAuthentication.notifications(NotificationsModel(200, listOf(expired.copy(subject = "Aviso")))))
        assertFalse(LegacyReadAuthentication.notifications(NotificationsModel(200, listOf(expired.copy(content = "Bem-vindo")))))
        assertTrue(LegacyReadAuthentication.support(SupportModel(status = 401)))
        assertTrue(LegacyReadAuthentication.support(SupportModel(200, expired.subject, expired.content)))
        assertFalse(LegacyReadAuthentication.support(SupportModel(200, "Suporte", expired.content)))
    }

    @Test
    fun readFailureDiagnosticNamesTheFirstMatchingReason() {
        // An HTTP failure also reports its status code. An exception type not listed among the
        // specific reasons, such as IllegalStateException, falls through to READ_FAILURE.
        mapOf(
            DeviceApiFailure(DeviceApiFailure.Kind.HTTP, 503) to "reason=HTTP http=503",
            DeviceApiFailure(DeviceApiFailure.Kind.EXPIRED_KEY) to "reason=EXPIRED_KEY",
            UnknownHostException() to "reason=DNS",
            SocketTimeoutException() to "reason=TIMEOUT",
            ConnectException() to "reason=CONNECTION",
            SSLException("x") to "reason=TLS",
            JsonSyntaxException("x") to "reason=INVALID_RESPONSE",
            IllegalStateException() to "reason=READ_FAILURE",
        ).forEach { (failure, reason) -> assertEquals(reason, readFailureDiagnostic(failure)) }
    }
}
