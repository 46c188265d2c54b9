/*
 * Builds service proxies over one lazily created network client that every service shares. Each
 * request passes through an interceptor that adds device identity, brand, model, Android version,
 * SDK level and root flags as query parameters. Those values come from the volatile fields and are
 * read when each request runs. create() assembles a fresh configuration for the given base URL on
 * every call, checks the service type, and returns a dynamic proxy. Set androidId and the root
 * flags before the requests that need them, because later changes only affect later requests.
 */
package com.melvitro.launcher.retrofit

import a5.a0_2
import a5.d0
import a5.s_2
import a5.u_2
import android.os.Build
import android.util.Log
import b3.t_2
import f5.i_2
import java.lang.reflect.Proxy
import java.util.ArrayDeque
import java.util.Collections
import java.util.Objects
import u5.b_2
import u5.c_2
import u5.h_2
import u5.i0_2
import u5.l_2
import u5.n0_2
import u5.o0_2
import u5.v_2
import v5.a_2
import y2.m_2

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
                val start = i
                val end = minOf(message.length, i + maxLogSize)
                Log.d("API_LOG", message.substring(start, end))
            }
        } else {
            Log.d("API_LOG", message)
        }
    }

    /**
     * Built on first access, then reused by every retrofit() call, so all services share one
     * client and its interceptors.
     */
    private val sharedClient: a0_2 by lazy { createHttpClient() }

    private fun createHttpClient(): a0_2 {
        val logging = q5.b_2 { message -> logMessage(message) }.apply { b = q5.a_2.NONE }
        // Appends device information as query parameters to every request
        val androidModelHeader = object : a5.v_2 {
            override fun intercept(chain: u_2): a5.i0_2 {
                val chainImpl = chain as i_2
                val originalRequest = chainImpl.e
                val originalUrl = originalRequest.a
                val urlBuilder = originalUrl.f()

                // Parameters are appended to whatever query the request already has; the root
                // flags go out as "1" or "0".
                androidId?.let { urlBuilder.a("androidId", it) }
                urlBuilder.a("deviceBrand", Build.MANUFACTURER)
                urlBuilder.a("deviceModel", Build.MODEL)
                urlBuilder.a("androidVersion", Build.VERSION.RELEASE)
                urlBuilder.a("isRooted", if (isRooted) "1" else "0")
                urlBuilder.a("hasRootAccess", if (hasRootAccess) "1" else "0")
                urlBuilder.a("sdk", Build.VERSION.SDK_INT.toString())

                // The request is rebuilt with the extended URL, and that new request is the one
                // passed on down the chain.
                val newUrl = urlBuilder.b()
                val requestBuilder = originalRequest.a()
                requestBuilder.e = newUrl
                val newRequest = d0(requestBuilder)

                return chainImpl.b(newRequest)
            }
        }
        val transportBuilder = LauncherTransport.builder()
        transportBuilder.c.add(logging)
        transportBuilder.c.add(androidModelHeader)
        return a0_2(transportBuilder)
    }

    /**
     * Builds a new configuration on each call; only the client is shared.
     */
    private fun retrofit(baseUrl: String): o0_2 {

        val gsonBuilder = m_2()
        gsonBuilder.b(t_2(28))
        gsonBuilder.b(t_2(28))
        val gson = gsonBuilder.a()

        val platform = i0_2.c
        val converterFactories = ArrayList<a_2>()
        val callAdapterFactories = ArrayList<c_2>()

        Objects.requireNonNull(baseUrl, "baseUrl == null")
        val urlBuilder = s_2()
        urlBuilder.h(null, baseUrl)
        val url: a5.t_2 = urlBuilder.b()

        val segments = url.f
        // A URL ending in "/" has an empty last path segment. So a base path of /api/ passes,
        // while /api has "api" last and is rejected.
        if ("" != segments[segments.size - 1]) {
            throw IllegalArgumentException("baseUrl must end in /: $url")
        }

        converterFactories.add(a_2(gson))

        val client = sharedClient
        Objects.requireNonNull(client, "client == null")
        val callbackExecutor = platform.a()

        val callAdapters = ArrayList(callAdapterFactories)
        val executorCallAdapterFactory = l_2(callbackExecutor)
        // When the platform flag is set, h_2.a is placed ahead of the executor-backed adapter
        // factory; otherwise only the executor factory is used.
        val useDefaultAdapters = platform.a
        if (useDefaultAdapters) {
            callAdapters.addAll(listOf(h_2.a, executorCallAdapterFactory))
        } else {
            callAdapters.add(executorCallAdapterFactory)
        }

        // The capacity counts the built-in converter, the gson converter factories, and v_2.a when
        // default adapters are in use.
        val converters = ArrayList<Any>(1 + converterFactories.size + if (useDefaultAdapters) 1 else 0)
        // Added first, so it comes before the gson converter in lookup order.
        converters.add(b_2().apply { this.a = true })
        converters.addAll(converterFactories)
        if (useDefaultAdapters) {
            converters.add(v_2.a)
        }
        @Suppress("UNCHECKED_CAST")
        return o0_2(
            client,
            url,
            Collections.unmodifiableList(converters) as List<Nothing>,
            Collections.unmodifiableList(callAdapters)
        )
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

        // Every method call on the returned proxy is handled by n0_2, built from this
        // configuration and the service class.
        val classLoader = serviceClass.classLoader
        @Suppress("UNCHECKED_CAST")
        return Proxy.newProxyInstance(
            classLoader,
            arrayOf<Class<*>?>(serviceClass),
            n0_2(retrofit, serviceClass)
        ) as T
    }

}
