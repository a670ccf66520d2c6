package com.syvovik.app.api

import com.google.gson.annotations.SerializedName

/** Pengumuman dari endpoint /customer/notifications. */
data class AnnouncementRow(
    val id: Int = 0,
    val title: String? = null,
    val body: String? = null,
    @SerializedName("created_at") val createdAt: String? = null
)
