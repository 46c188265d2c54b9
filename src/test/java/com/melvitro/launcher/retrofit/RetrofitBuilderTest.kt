/*
 * Exercises RetrofitBuilder.create against a local MockWebServer through a one-method Retrofit
 * interface. The first test expects the client to add androidId, isRooted and sdk query parameters
 * to the request and to accept loosely typed JSON. The second expects a base URL without a
 * trailing slash to be refused with IllegalArgumentException.
 */
package com.melvitro.launcher.retrofit

import android.os.Build
import com.melvitro.launcher.retrofit.model.AppModel
import java.net.InetAddress
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.http.GET

@RunWith(RobolectricTestRunner::class)
class RetrofitBuilderTest {
    interface CatalogApi {
        @GET("apps")
        fun apps(): Call<List<AppModel>>
    }

    @Test
    fun createSendsDeviceParametersAndReadsLooseCatalogText() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("""[{"id":7,"idordem":3,"nome":null,"pacoteabrir":true}]"""))
            server.start(InetAddress.getByName("127.0.0.1"), 0)
            RetrofitBuilder.androidId = "box-1"

            val apps = RetrofitBuilder.create(CatalogApi::class.java, "http://127.0.0.1:${server.port}/api/")
                .apps().execute().body()

            assertEquals(listOf(AppModel(uniqueId = 7, id = "3", nome = "", packageApp = "true")), apps)
            val url = server.takeRequest().requestUrl!!
            assertEquals("/api/apps", url.encodedPath)
            assertEquals("box-1", url.queryParameter("androidId"))
            // The test JVM is expected to be reported as not rooted, sent as "0".
            assertEquals("0", url.queryParameter("isRooted"))
            assertEquals(Build.VERSION.SDK_INT.toString(), url.queryParameter("sdk"))
        }
    }

    @Test
    fun createRejectsBaseUrlWithoutTrailingSlash() {
        assertThrows(IllegalArgumentException::class.java) {
            RetrofitBuilder.create(CatalogApi::class.java, "http://127.0.0.1:1/api")
        }
    }
}
