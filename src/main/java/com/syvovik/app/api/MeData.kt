/*
 * Gson model of a user profile with order counts; the orders_count, pending_count and member_since
 * JSON keys map to camelCase fields.
 */
package com.syvovik.app.api

import com.google.gson.annotations.SerializedName

data class MeData(
    val id: Long = 0,
    val name: String? = null,
    val email: String? = null,
    val phone: String? = null,
    @SerializedName("orders_count") val ordersCount: Int = 0,
    @SerializedName("pending_count") val pendingCount: Int = 0,
    @SerializedName("member_since") val memberSince: String? = null,
)
