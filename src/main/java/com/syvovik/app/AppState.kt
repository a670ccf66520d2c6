/*
 * Holds the app's shared Compose state (session token, user profile, cached catalog and cart) and
 * mirrors session and cart into SessionStore. boot() must run first, loading each stored value
 * once from SessionStore's flows. signIn and signOut update both the store and the in-memory
 * fields. Cart edits match entries by id together with type, clamp quantities to maxStock, then
 * rewrite the whole encoded list through CartCodec. Composables read these state objects directly,
 * so every assignment triggers recomposition.
 */
package com.syvovik.app

import android.content.Context
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import com.syvovik.app.api.ApiClient
import com.syvovik.app.api.CatalogData
import com.syvovik.app.data.CartCodec
import com.syvovik.app.data.CartItem
import com.syvovik.app.data.SessionStore
import kotlinx.coroutines.flow.first

/**
 * State global aplikasi: sesi, token, data user, katalog, dan keranjang.
 */
class AppState(context: Context) {

    val session = SessionStore(context)

    // Sesi (dimuat dari SessionStore saat boot)
    val token = mutableStateOf<String?>(null)
    val userName = mutableStateOf("")
    val userEmail = mutableStateOf("")
    val userPhone = mutableStateOf("")

    // Keranjang — dipulihkan dari SessionStore saat boot, disimpan tiap perubahan
    val cart = mutableStateListOf<CartItem>()

    // Catalog (cache di memori; loadCatalog(force = true) untuk memuat ulang)
    val catalog = mutableStateOf<CatalogData?>(null)
    val catalogError = mutableStateOf<String?>(null)

    // Penanda apakah order terakhir memakai BCA
    val lastOrderWasBca = mutableStateOf(false)

    /**
     * Built fresh on each call from the current token; a null token yields the prefix alone.
     */
    fun bearer(): String = "Bearer ${token.value.orEmpty()}"

    suspend fun boot() {
        // first() reads only the value present now, so later store changes do not flow back into
        // these fields.
        token.value = session.tokenFlow.first()
        userName.value = session.nameFlow.first().orEmpty()
        userEmail.value = session.emailFlow.first().orEmpty()
        userPhone.value = session.phoneFlow.first().orEmpty()
        // Clearing first keeps a repeated boot from duplicating restored items.
        cart.clear()
        cart.addAll(CartCodec.decode(session.cartFlow.first()))
    }

    suspend fun signIn(token: String, name: String, email: String, phone: String) {
        // Persisted before the token is set, because a non-null token is what moves AppRoot off
        // the auth screen.
        session.saveSession(token, name, email, phone)
        this.token.value = token
        userName.value = name
        userEmail.value = email
        userPhone.value = phone
    }

    suspend fun signOut() {
        // Logout failures are ignored so local sign-out always proceeds; bearer() runs before the
        // token is nulled.
        try { ApiClient.api.logout(bearer()) } catch (_: Throwable) { /* best effort */ }
        session.clearSession()
        token.value = null
        userName.value = ""
        userEmail.value = ""
        userPhone.value = ""
        cart.clear()
    }

    suspend fun loadCatalog(force: Boolean = false) {
        // Returns early when a catalog is already cached, unless force is true.
        if (catalog.value != null && !force) return
        try {
            catalogError.value = null
            val resp = ApiClient.api.catalog()
            if (resp.success) catalog.value = resp.data
            else catalogError.value = resp.message ?: "Gagal memuat katalog"
        } catch (e: Throwable) {
            catalogError.value = "Tidak bisa terhubung. Cek internet kamu."
        }
    }

    private suspend fun persistCart() {
        session.saveCart(CartCodec.encode(cart.toList()))
    }

    suspend fun addToCart(item: CartItem) {
        val i = cart.indexOfFirst { it.id == item.id && it.type == item.type }
        // Merges into the existing entry, e.g. qty 2 plus 3 with maxStock 4 gives 4.
        if (i >= 0) cart[i] = cart[i].let { it.copy(qty = (it.qty + item.qty).coerceAtMost(it.maxStock)) }
        else cart.add(item)
        persistCart()
    }

    suspend fun updateQty(item: CartItem, qty: Int) {
        val i = cart.indexOfFirst { it.id == item.id && it.type == item.type }
        if (i >= 0) {
            // Clamps to the range from 1 to maxStock, e.g. 0 becomes 1 and 10 with maxStock 6
            // becomes 6.
            cart[i] = cart[i].copy(qty = qty.coerceIn(1, cart[i].maxStock))
            persistCart()
        }
    }

    suspend fun removeFromCart(item: CartItem) {
        cart.removeAll { it.id == item.id && it.type == item.type }
        persistCart()
    }

    suspend fun clearCart() {
        cart.clear()
        persistCart()
    }

    /**
     * Multiplies in Long, e.g. price 150000 and qty 3 give 450000.
     */
    fun cartTotal(): Long = cart.sumOf { it.price * it.qty.toLong() }
    fun cartCount(): Int = cart.sumOf { it.qty }
}
