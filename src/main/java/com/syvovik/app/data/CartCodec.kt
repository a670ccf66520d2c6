/*
 * Turns a list of cart items into a JSON string and back, using one shared Gson instance and a
 * list type token.
 */
package com.syvovik.app.data

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

// Helper serialisasi daftar CartItem ke/dari JSON string.
object CartCodec {
    private val gson = Gson()
    private val listType = object : TypeToken<List<CartItem>>() {}.type

    fun encode(items: List<CartItem>): String = gson.toJson(items)

    fun decode(json: String?): List<CartItem> {
        if (json.isNullOrBlank()) return emptyList()
        // Malformed JSON or a JSON null yields an empty list.
        return runCatching { gson.fromJson<List<CartItem>>(json, listType) ?: emptyList() }
            .getOrDefault(emptyList())
    }
}
