/*
 * Declares three GET endpoints that return unexecuted Retrofit Calls, which the caller must
 * execute or enqueue. config and notifications take no parameters, while activation sends three
 * query parameters.
 */
package com.melvitro.launcher.retrofit

import com.melvitro.launcher.retrofit.model.DataModel
import com.melvitro.launcher.retrofit.model.NotificationsModel
import com.melvitro.launcher.retrofit.model.SupportModel
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The launcher's API, relative to ApiParams.url; RetrofitBuilder adds the device parameters.
 */
interface ApiService {
    @GET("config")
    fun config(): Call<DataModel>

    @GET("notifications")
    fun notifications(): Call<NotificationsModel>

    @GET("activate")
    fun activateLauncher(
        @Query("idbox") id: String,
        @Query("chave") key: String,
        @Query("clientVersion") version: String,
    ): Call<SupportModel>
}
