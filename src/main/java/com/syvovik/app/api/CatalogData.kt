/*
 * Holds the catalog reply: banner strings, categories, perfumes and fashion items, plus bank
 * account, WhatsApp and list-image values read from snake_case JSON keys.
 */
package com.syvovik.app.api

import com.google.gson.annotations.SerializedName

data class CatalogData(
    val banners: List<String> = emptyList(),
    val categories: List<Category> = emptyList(),
    val perfumes: List<Perfume> = emptyList(),
    val fashion: List<FashionItem> = emptyList(),
    @SerializedName("bca_account") val bcaAccount: String? = null,
    val whatsapp: String? = null,
    @SerializedName("list_image") val listImage: String? = null
)
