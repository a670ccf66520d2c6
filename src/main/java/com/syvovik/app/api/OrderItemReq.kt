/*
 * One requested order line: item id, type string and quantity.
 */
package com.syvovik.app.api

data class OrderItemReq(val id: Int, val type: String, val qty: Int)
