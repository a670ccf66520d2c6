/*
 * Gson model holding an order id, public token, total and payment details; snake_case JSON keys
 * map to camelCase properties.
 */
package com.syvovik.app.api

import com.google.gson.annotations.SerializedName

data class OrderCreateData(
    @SerializedName("order_id") val orderId: Int = 0,
    @SerializedName("public_token") val publicToken: String? = null,
    val total: Long = 0,
    @SerializedName("payment_method") val paymentMethod: String? = null,
    @SerializedName("bca_account") val bcaAccount: String? = null,
)
