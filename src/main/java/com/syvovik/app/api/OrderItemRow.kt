/*
 * One order line with name, type, quantity, price and subtotal; every field has a default.
 */
package com.syvovik.app.api

data class OrderItemRow(
    val name: String? = null,
    val type: String? = null,
    val qty: Int = 0,
    val price: Long = 0,
    val subtotal: Long = 0,
)
