/*
 * Posts a rating and a trimmed message as string fields. On success it stores the server's
 * confirmation, or a default, in testiSent and hides the form; otherwise err holds the server or
 * connection message.
 */
package com.syvovik.app.ui.screens

import androidx.compose.runtime.MutableState
import com.syvovik.app.AppState
import com.syvovik.app.api.ApiClient
import com.syvovik.app.api.apiErrorMessage

internal suspend fun submitTestimonial(app: AppState, sending: MutableState<Boolean>, err: MutableState<String?>, rating: MutableState<Int>, message: MutableState<String>, testiSent: MutableState<String?>, showTesti: MutableState<Boolean>) {
    sending.value = true; err.value = null
    try {
        // The rating is sent as text, so 4 becomes "4".
        val res = ApiClient.api.submitTestimonial(app.bearer(), mapOf("rating" to rating.value.toString(), "message" to message.value.trim()))
        if (res.success) { testiSent.value = res.message ?: "Makasih! Testimoni terkirim ✿"; showTesti.value = false }
        else err.value = res.message ?: "Gagal mengirim."
    } catch (e: Throwable) { err.value = apiErrorMessage(e, "Tidak bisa terhubung.") }
    finally { sending.value = false }
}
