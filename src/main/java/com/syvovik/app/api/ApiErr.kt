package com.syvovik.app.api

import com.google.gson.JsonParser
import retrofit2.HttpException

/**
 * Ambil pesan error yang DIKIRIM backend (mis. "Password harus terdiri minimal
 * 8 karakter.") dari respons HTTP 4xx/5xx, supaya pembeli lihat pesan spesifik
 * itu — bukan teks generik "Tidak bisa terhubung".
 */
fun apiErrorMessage(t: Throwable, fallback: String = "Tidak bisa terhubung. Cek internet kamu."): String {
    // Only HTTP errors carry a backend body; network failures go to fallback.
    if (t is HttpException) {
        try {
            val body = t.response()?.errorBody()?.string()
            // A blank, non-JSON or non-object body throws and is caught. A missing message falls
            // through.
            val msg = JsonParser.parseString(body ?: "").asJsonObject.get("message")?.asString
            if (!msg.isNullOrBlank()) return msg
        } catch (_: Throwable) { /* body bukan JSON / parse gagal → fallback */ }
    }
    return fallback
}
