/*
 * Builds service proxies over one lazily created network client that every service shares. Each
 * request passes through an interceptor that adds device identity, brand, model, Android version,
 * SDK level and root flags as query parameters. Those values come from the volatile fields and are
 * read when each request runs. create() assembles a fresh configuration for the given base URL on
 * every call, checks the service type, and returns Retrofit's proxy for it. Set androidId and the root
 * flags before the requests that need them, because later changes only affect later requests.
 */
package com.melvitro.launcher.retrofit

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.GsonBuilder
import java.util.ArrayDeque
import java.util.Collections
import java.util.Objects
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitBuilder {

    /**
     * Volatile so a value written on one thread is seen by the interceptor on whichever thread
     * runs the request; while it is null the androidId parameter is left out.
     */
    @Volatile
    var androidId: String? = null

    @Volatile
    var isRooted: Boolean = false

    @Volatile
    var hasRootAccess: Boolean = false

    private fun logMessage(message: String) {
        // Divide a mensagem em blocos de 4000 caracteres
        val maxLogSize = 4000
        // For example, a 9000-character message is logged as three pieces: 0–4000, 4000–8000 and
        // 8000–9000.
        if (message.length > maxLogSize) {
            for (i in 0 until message.length step maxLogSize) {
                val end = minOf(message.length, i + maxLogSize)
                Log.d("API_LOG", message.substring(i, end))
            }
        } else {
            Log.d("API_LOG", message)
        }
    }

    /**
     * Built on first access, then reused by every retrofit() call, so all services share one
     * client and its interceptors.
     */
    private val sharedClient: OkHttpClient by lazy { createHttpClient() }

    private fun createHttpClient(): OkHttpClient {
        val logging = HttpLoggingInterceptor { message -> logMessage(message) }.apply { level = HttpLoggingInterceptor.Level.NONE }
        // Appends device information as query parameters to every request
        val deviceQueryInterceptor = object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val originalRequest = chain.request()
                val originalUrl = originalRequest.url
                val urlBuilder = originalUrl.newBuilder()

                // Parameters are appended to whatever query the request already has; the root
                // flags go out as "1" or "0".
                androidId?.let { urlBuilder.addQueryParameter("androidId", it) }
                urlBuilder.addQueryParameter("deviceBrand", Build.MANUFACTURER)
                urlBuilder.addQueryParameter("deviceModel", Build.MODEL)
                urlBuilder.addQueryParameter("androidVersion", Build.VERSION.RELEASE)
                urlBuilder.addQueryParameter("isRooted", if (isRooted) "1" else "0")
                urlBuilder.addQueryParameter("hasRootAccess", if (hasRootAccess) "1" else "0")
                urlBuilder.addQueryParameter("sdk", Build.VERSION.SDK_INT.toString())

                // The request is rebuilt with the extended URL, and that new request is the one
                // passed on down the chain.
                val newUrl = urlBuilder.build()
                val requestBuilder = originalRequest.newBuilder()
                requestBuilder.url(newUrl)
                val newRequest = requestBuilder.build()

                return chain.proceed(newRequest)
            }
        }
        val transportBuilder = LauncherTransport.builder()
        transportBuilder.addInterceptor(logging)
        transportBuilder.addInterceptor(deviceQueryInterceptor)
        return transportBuilder.build()
    }

    /**
     * Builds a new configuration on each call; only the client is shared.
     */
    private fun retrofit(baseUrl: String): Retrofit {

        val gsonBuilder = GsonBuilder()
        val gson = gsonBuilder.create()

        Objects.requireNonNull(baseUrl, "baseUrl == null")
        val url: HttpUrl = baseUrl.toHttpUrl()

        val segments = url.pathSegments
        // A URL ending in "/" has an empty last path segment. So a base path of /api/ passes,
        // while /api has "api" last and is rejected.
        if ("" != segments[segments.size - 1]) {
            throw IllegalArgumentException("baseUrl must end in /: $url")
        }

        val client = sharedClient
        Objects.requireNonNull(client, "client == null")
        return Retrofit.Builder()
            .baseUrl(url)
            .client(client)
            // Callbacks run on the main thread, as Retrofit arranges by itself only where it
            // detects the Android runtime.
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    /**
     * The base URL is checked before the service type, so a bad URL throws even when the class
     * would also be rejected.
     */
    fun <T> create(serviceClass: Class<T>, baseUrl: String): T {
        val retrofit = retrofit(baseUrl)
        if (!serviceClass.isInterface) {
            throw IllegalArgumentException("API declarations must be interfaces.")
        }

        val queue = ArrayDeque<Class<*>>(1)
        queue.add(serviceClass)
        // Walks the service and all its superinterfaces breadth-first. For example, a service that
        // extends a generic interface fails with a message naming both interfaces.
        while (!queue.isEmpty()) {
            val current = queue.removeFirst()
            if (current.typeParameters.isNotEmpty()) {
                val message = StringBuilder("Type parameters are unsupported on ")
                message.append(current.name)
                if (current !== serviceClass) {
                    message.append(" which is an interface of ").append(serviceClass.name)
                }
                throw IllegalArgumentException(message.toString())
            }
            Collections.addAll(queue, *current.interfaces)
        }

        // Every method call on the returned proxy is handled by Retrofit, built from this
        // configuration and the service class.
        return retrofit.create(serviceClass)
    }

}
