/*
 * Submits the registration form. It trims the name, and trims and lowercases the email to match
 * the earlier code request; phone, password and code are sent as entered. It then signs in with
 * the returned token, following the same flow as the login helper.
 */
package com.syvovik.app.ui.screens

import androidx.compose.runtime.MutableState
import com.syvovik.app.AppState
import com.syvovik.app.api.ApiClient
import com.syvovik.app.api.apiErrorMessage

internal suspend fun registerCardSubmit(
    app: AppState,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    name: MutableState<String>,
    email: MutableState<String>,
    phone: MutableState<String>,
    pass: MutableState<String>,
    otp: MutableState<String>,
) {
    loading.value = true
    error.value = null
    try {
        val resp = ApiClient.api.register(
            mapOf(
                "name" to name.value.trim(),
                "email" to email.value.trim().lowercase(),
                "phone" to phone.value,
                "password" to pass.value,
                "otp" to otp.value,
            ),
        )
        val data = resp.data
        // As with login, a successful response that has no token is still treated as a failure.
        if (!resp.success || data?.token == null) {
            error.value = resp.message ?: "Pendaftaran gagal."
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
        // The loading flag is cleared on success, on the early return and after any caught error.
        loading.value = false
    }
}
