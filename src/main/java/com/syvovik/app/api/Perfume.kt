/*
 * One perfume read by Gson, with best_seller and category_id mapped to camel-case properties;
 * absent keys keep these defaults.
 */
package com.syvovik.app.api

import com.google.gson.annotations.SerializedName

data class Perfume(
    val id: Int = 0,
    val name: String? = null,
    val price: Long = 0,
    val image: String? = null,
    val stock: Int = 0,
    @SerializedName("best_seller") val bestSeller: Boolean = false,
    @SerializedName("category_id") val categoryId: Int = 0,
    val category: String? = null,
)
