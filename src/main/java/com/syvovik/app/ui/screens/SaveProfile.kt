/*
 * Sends the edited name and phone to the server. On success it copies them into the session and
 * the app's observable name and phone, then closes the edit view. On failure, err holds the
 * message.
 */
package com.syvovik.app.ui.screens

import androidx.compose.runtime.MutableState
import com.syvovik.app.AppState
import com.syvovik.app.api.ApiClient
import com.syvovik.app.api.apiErrorMessage

internal suspend fun saveProfile(app: AppState, saving: MutableState<Boolean>, err: MutableState<String?>, newName: MutableState<String>, newPhone: MutableState<String>, showEdit: MutableState<Boolean>) {
    // Clears any earlier error before the attempt; the finally block resets saving on every path.
    saving.value = true; err.value = null
    try {
        val res = ApiClient.api.updateProfile(app.bearer(), mapOf("name" to newName.value.trim(), "phone" to newPhone.value))
        if (res.success) {
            app.session.updateProfile(newName.value.trim(), newPhone.value)
            app.userName.value = newName.value.trim(); app.userPhone.value = newPhone.value
            showEdit.value = false
        } else err.value = res.message ?: "Gagal menyimpan."
    } catch (e: Throwable) { err.value = apiErrorMessage(e, "Tidak bisa terhubung.") }
    finally { saving.value = false }
}
