/*
 * Reads the picked file through the ContentResolver, checks its size, and posts it as multipart
 * payment_proof with the id as a text part. Progress and the result text go into the caller's
 * MutableState holders, and reloadKey is bumped on success so observers can refetch.
 */
package com.syvovik.app.ui.screens

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import com.syvovik.app.AppState
import com.syvovik.app.api.ApiClient
import com.syvovik.app.api.apiErrorMessage

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun uploadPaymentProof(
    ctx: Context, uri: Uri, id: Int, app: AppState,
    uploading: MutableState<Boolean>,
    uploadMsg: MutableState<String?>,
    reloadKey: MutableState<Int>
) {
    uploading.value = true
    uploadMsg.value = null
    try {
        val bytes = ctx.contentResolver.openInputStream(uri)?.use { it.readBytes() }
        if (bytes == null || bytes.isEmpty()) {
            uploadMsg.value = "File tidak terbaca."; return
        }
        // The limit is 6 * 1024 * 1024 = 6,291,456 bytes, matching the 6MB in the message.
        if (bytes.size > 6 * 1024 * 1024) {
            uploadMsg.value = "Foto terlalu besar (maks 6MB)."; return
        }
        // Uses image/jpeg when the resolver reports no type; the part's filename is always
        // proof.jpg.
        val type = ctx.contentResolver.getType(uri) ?: "image/jpeg"
        val part = MultipartBody.Part.createFormData(
            "payment_proof", "proof.jpg", bytes.toRequestBody(type.toMediaType())
        )
        val idBody = id.toString().toRequestBody("text/plain".toMediaType())
        val res = ApiClient.api.uploadProof(app.bearer(), idBody, part)
        uploadMsg.value = res.message ?: if (res.success) "Bukti terkirim." else "Gagal upload."
        if (res.success) reloadKey.value += 1
    } catch (e: Throwable) {
        uploadMsg.value = apiErrorMessage(e, "Gagal upload. Cek internet kamu.")
    } finally {
        // Runs on early returns and errors too, so uploading never stays true.
        uploading.value = false
    }
}
