/*
 * Declares the customer endpoints that Retrofit turns into suspend HTTP calls, each resolved
 * against the client's base URL and returning the body parsed into the ApiResp envelope with a
 * typed data field. Calls that need a session take an Authorization header string the caller
 * builds in full. Map and request-object bodies go out as JSON through the Gson converter, and a
 * non-2xx reply throws an HttpException instead of returning.
 */
package com.syvovik.app.api

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Interface Retrofit untuk API customer.
 */
interface ApiService {

    // Auth
    @POST("api/customer/register-otp")
    suspend fun registerOtp(@Body body: Map<String, String>): ApiResp<Any>

    /**
     * Returns the same AuthData shape as login, so a new account gets a token at once.
     */
    @POST("api/customer/register")
    suspend fun register(@Body body: Map<String, String>): ApiResp<AuthData>

    @POST("api/customer/login")
    suspend fun login(@Body body: Map<String, String>): ApiResp<AuthData>

    @POST("api/customer/logout")
    suspend fun logout(@Header("Authorization") auth: String): ApiResp<Any>

    @GET("api/customer/me")
    suspend fun me(@Header("Authorization") auth: String): ApiResp<MeData>

    // Katalog & pesanan
    @GET("api/customer/catalog")
    suspend fun catalog(): ApiResp<CatalogData>

    /**
     * OrderCreateReq is serialized to JSON, and the created order comes back as OrderCreateData.
     */
    @POST("api/customer/order-create")
    suspend fun createOrder(
        @Header("Authorization") auth: String,
        @Body body: OrderCreateReq
    ): ApiResp<OrderCreateData>

    /**
     * Sent as a multipart form: order_id as a text part, and the file as a prebuilt part that must
     * carry its own field name and filename.
     */
    @Multipart
    @POST("api/customer/orders/upload-proof")
    suspend fun uploadProof(
        @Header("Authorization") auth: String,
        @Part("order_id") orderId: RequestBody,
        @Part file: MultipartBody.Part
    ): ApiResp<ProofData>

    @GET("api/customer/orders")
    suspend fun myOrders(@Header("Authorization") auth: String): ApiResp<OrdersData>

    /**
     * The id goes into the query string as id=, and the data holds a single OrderRow.
     */
    @GET("api/customer/orders/detail")
    suspend fun orderDetail(@Header("Authorization") auth: String, @Query("id") id: Int): ApiResp<OrderRow>

    @POST("api/customer/testimonial")
    suspend fun submitTestimonial(
        @Header("Authorization") auth: String,
        @Body body: Map<String, String>
    ): ApiResp<Any>

    // Profil
    @POST("api/customer/profile-update")
    suspend fun updateProfile(
        @Header("Authorization") auth: String,
        @Body body: Map<String, String>
    ): ApiResp<Any>

    // Notifikasi / pengumuman
    @GET("api/customer/notifications")
    suspend fun notifications(@Query("after_id") afterId: Int = 0): ApiResp<AnnouncementsData>
}
