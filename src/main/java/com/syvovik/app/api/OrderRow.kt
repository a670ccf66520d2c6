package com.syvovik.app.api

import com.google.gson.annotations.SerializedName

/** One order, as the list and the detail call return it. */
data class OrderRow(
    val id: Int = 0,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("payment_method") val paymentMethod: String? = null,
    @SerializedName("payment_status") val paymentStatus: String? = null,
    val items: List<OrderItemRow> = emptyList(),
    val total: Long = 0,
    @SerializedName("customer_name") val customerName: String? = null,
    val address: String? = null,
    val notes: String? = null,
    @SerializedName("bca_account") val bcaAccount: String? = null,
    @SerializedName("has_proof") val hasProof: Boolean = false,
    @SerializedName("proof_url") val proofUrl: String? = null,
)
