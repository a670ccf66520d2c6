package com.syvovik.app.data

// Item di keranjang. Di-serialisasi ke JSON lewat CartCodec.
data class CartItem(
    val id: Int,
    val type: String,
    val name: String,
    val price: Long,
    val image: String,
    val qty: Int,
    val maxStock: Int,
)
