/*
 * Gson model of one item; the JSON key is_sold fills isSold, and other keys match the field names.
 */
package com.syvovik.app.api

import com.google.gson.annotations.SerializedName

data class FashionItem(
    val id: Int = 0,
    val name: String? = null,
    val price: Long = 0,
    val image: String? = null,
    val sizes: String? = null,
    val category: String? = null,
    @SerializedName("is_sold") val isSold: Boolean = false,
)
