package com.syvovik.app.api

import com.google.gson.annotations.SerializedName

// ---- Order ----
data class OrderCreateReq(
    val items: List<OrderItemReq>,
    val address: String,
    @SerializedName("payment_method") val paymentMethod: String,
    val notes: String = "",
    val name: String? = null,
    val phone: String? = null,
)
