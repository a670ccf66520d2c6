package com.syvovik.app.api

/** The signed-in user inside AuthData; missing fields stay null. */
data class UserInfo(
    val name: String? = null,
    val email: String? = null,
    val phone: String? = null,
)
