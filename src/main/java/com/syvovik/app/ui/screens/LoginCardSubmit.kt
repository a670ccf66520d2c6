/*
 * Runs one login attempt for a Compose screen. It raises the loading flag, sends the trimmed
 * identifier with the untouched password, and passes the token and user fields to AppState.signIn.
 */
package com.syvovik.app.ui.screens

import androidx.compose.runtime.MutableState
import com.syvovik.app.AppState
import com.syvovik.app.api.ApiClient
import com.syvovik.app.api.apiErrorMessage

internal suspend fun loginCardSubmit(
    app: AppState,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    user: MutableState<String>,
    pass: MutableState<String>,
) {
    loading.value = true
    error.value = null
    try {
        val resp = ApiClient.api.login(
            mapOf(
                "email_or_phone" to user.value.trim(),
                "password" to pass.value,
            ),
        )
        val data = resp.data
        // A successful response with no token is still treated as a failure, so signIn never gets
        // a null token; missing user fields become empty strings instead.
        if (!resp.success || data?.token == null) {
            error.value = resp.message ?: "Login gagal."
            return
        }
        app.signIn(
            data.token,
            data.user?.name ?: "",
            data.user?.email ?: "",
            data.user?.phone ?: "",
        )
    } catch (e: Throwable) {
        error.value = apiErrorMessage(e)
    } finally {
        // This runs on every exit, including the early return and caught exceptions, so the
        // loading flag cannot stay stuck on.
        loading.value = false
    }
}
