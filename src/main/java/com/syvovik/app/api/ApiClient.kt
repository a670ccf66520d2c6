package com.syvovik.app.api

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Membuat Retrofit + OkHttp; instance ApiService dibuat "lazy" saat pertama dipakai.
 */
object ApiClient {

    /** Basis URL API customer. */
    const val BASE_URL = "https://store.example/"

    /** The system property "syvovik.api.base" points the app at another server, e.g. the stand-in. */
    val baseUrl: String get() = System.getProperty("syvovik.api.base") ?: BASE_URL

    /**
     * One shared client for all calls. The write timeout is the longest, for multipart proof
     * uploads.
     */
    private val http: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()

    /**
     * Built once, on first access. BASE_URL ends in a slash, so relative paths resolve under it.
     */
    val api: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(http)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
