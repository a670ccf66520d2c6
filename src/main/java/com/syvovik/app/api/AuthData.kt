/*
 * Holds a login or registration result: token, its expiry text, and user.
 */
package com.syvovik.app.api

import com.google.gson.annotations.SerializedName

data class AuthData(
    val token: String? = null,
    @SerializedName("expires_at") val expiresAt: String? = null,
    val user: UserInfo? = null
)
