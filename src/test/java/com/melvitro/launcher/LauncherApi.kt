/*
 * Provides a test double for the launcher's HTTP API: a MockWebServer whose dispatcher strips the
 * /api/ prefix from each request path and looks the rest up in a mutable map that answer fills.
 * The server points ApiParams.url at itself as soon as the object is constructed, so it must exist
 * before the code under test reads that URL. Tests register bodies, run the code, then close it.
 * The companion adds a looper-pumping wait helper and a sample config JSON shared by the UI tests.
 */
package com.melvitro.launcher

import android.os.Looper
import com.melvitro.launcher.utils.ApiParams
import java.net.InetAddress
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/**
 * The launcher's API for the tests: MockWebServer on 127.0.0.1 answering each path with the body
 * set for it (404 otherwise); ApiParams.url points at it while it runs.
 */
class LauncherApi : AutoCloseable {
    /**
     * The keys are paths below /api/. For example, "config" serves a request to /api/config. The
     * test writes this map, while MockWebServer reads it on its own dispatch thread.
     */
    val answers = mutableMapOf<String, MockResponse>()
    val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                answers[request.requestUrl!!.encodedPath.removePrefix("/api/")] ?: MockResponse().setResponseCode(404)
        }
        // Port 0 asks the system for any free port. ApiParams.url is set only after start, because
        // the port is known only then.
        start(InetAddress.getByName("127.0.0.1"), 0)
        ApiParams.url = "http://127.0.0.1:$port/api/"
    }

    fun answer(path: String, body: String, code: Int = 200) {
        answers[path] = MockResponse().setResponseCode(code).setBody(body)
    }

    override fun close() = server.shutdown()

    companion object {
        /** Runs the main looper until the condition holds, for at most five seconds. */
        fun waitUntil(condition: () -> Boolean) {
            val end = System.currentTimeMillis() + 5_000
            while (!condition() && System.currentTimeMillis() < end) {
                // Each pass runs the tasks queued on the main looper and then sleeps 10 ms. The
                // final assertTrue checks the condition once more, so a timeout fails with a
                // message instead of passing silently.
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            assertTrue("condition not met in time", condition())
        }

        const val CONFIG = """{
          "background": "", "backColor": "101010", "textColor": "EEEEEE", "selectionColor": "FF9800",
          "cardAlpha": 200, "loadingAlpha": 180, "sizeCard": 1, "clockState": 0, "dateState": 1,
          "serverCurrentDate": "2026-12-18 10:00:00", "expiredDate": "2026-12-17 10:00:00",
          "enforceExpiration": true, "userBlocked": 0, "msgBlocked": "Bloqueado",
          "expiredMessage": "Licença expirada", "expiredImage": "",
          "apps": [
            {"id": 1, "idordem": "1", "nome": "Filmes", "pacoteabrir": "com.example.filmes", "lockmes": 1},
            {"id": 2, "idordem": "2", "nome": "Rádio", "pacoteabrir": "com.example.radio", "lockmes": 0},
            {"id": 3, "ref_app_id": 30, "idordem": "3", "nome": "Jogos", "pacoteabrir": ""}
          ],
          "banners": [{"idordem": "1", "banner": "http://127.0.0.1:1/b1.png"}, {"idordem": "2", "banner": "http://127.0.0.1:1/b2.png"}],
          "gavetas": [{"refAppId": 30, "nome": "Jogos", "apps": [
            {"id": 31, "nome": "Xadrez", "pacoteabrir": "com.example.xadrez", "lockmes": 1},
            {"id": 32, "nome": "Escolha", "pacoteabrir": "", "blockalter": 0}
          ]}]
        }"""
    }
}
