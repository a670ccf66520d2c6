/*
 * Requests a registration code by email. On success it sets an info message and tells the caller
 * to move to the next stage; otherwise it fills the error state.
 */
package com.syvovik.app.ui.screens

import androidx.compose.runtime.MutableState
import com.syvovik.app.api.ApiClient
import com.syvovik.app.api.apiErrorMessage

internal suspend fun registerCardSendOtp(
    onStageChange: (Boolean) -> Unit,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    email: MutableState<String>,
    info: MutableState<String?>,
) {
    loading.value = true
    error.value = null
    try {
        // The email is trimmed and lowercased for the request, but the info message below shows it
        // trimmed with its original case.
        val resp = ApiClient.api.registerOtp(
            mapOf("email" to email.value.trim().lowercase()),
        )
        if (resp.success) {
            info.value = "Kode dikirim ke ${email.value.trim()}"
            // The stage changes only on success, after the info message is set.
            onStageChange(true)
        } else {
            error.value = resp.message ?: "Gagal mengirim kode."
        }
    } catch (e: Throwable) {
        error.value = apiErrorMessage(e)
    } finally {
        loading.value = false
    }
}
