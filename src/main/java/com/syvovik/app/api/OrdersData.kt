package com.syvovik.app.api

/** A missing items key stays empty. */
data class OrdersData(val items: List<OrderRow> = emptyList())
