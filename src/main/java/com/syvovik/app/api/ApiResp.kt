package com.syvovik.app.api

/** Amplop respons standar backend: { success, message, data }. */
data class ApiResp<T>(
    val success: Boolean = false,
    val message: String? = null,
    val data: T? = null
)
