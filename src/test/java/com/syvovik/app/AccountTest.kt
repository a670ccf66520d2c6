package com.syvovik.app

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.syvovik.app.api.ApiClient
import com.syvovik.app.api.OrderCreateReq
import com.syvovik.app.api.OrderItemReq
import com.syvovik.app.data.CartItem
import com.syvovik.app.data.SessionStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The edit and testimonial dialogs hold text fields: under Robolectric a dialog with a text field never
// gets idle on a window wider than 320dp (robolectric/robolectric#8460), so this class keeps 320dp.
/** Account, edit profile, testimonial and log out, on the Akun tab. */
@Config(qualifiers = "w320dp-h2400dp")
@RunWith(RobolectricTestRunner::class)
class AccountTest : AppTestBase() {
    /**
     * Returns the user so tests can compare their email, phone and password afterwards.
     */
    private fun openAccount(u: User = newUser(), cart: List<CartItem> = emptyList()): User {
        launchSignedIn(u, cart); click("Akun"); waitText("Ubah nama / no HP"); return u
    }

    /**
     * Seeds one COD order through the API before launch, using the perfume with the highest stock;
     * the screen must then count one order and one waiting.
     */
    @Test fun accountShowsProfileAndCountsFromMe() {
        val u = newUser(name = "Budi Santoso")
        runBlocking {
            val p = ApiClient.api.catalog().data!!.perfumes.maxBy { it.stock }
            ApiClient.api.createOrder("Bearer ${u.token}", OrderCreateReq(listOf(OrderItemReq(p.id, "perfume", 1)), "Jl. Melati 3", "COD"))
        }
        openAccount(u)
        waitText("1 pesanan")
        // B, the first letter of the name, must also appear on screen as its own text.
        listOf("1 menunggu", u.name, u.email, u.phone, "B").forEach { assertTrue(it, has(it)) }
    }

    @Test fun editProfileSavesNameAndPhone() {
        val u = openAccount()
        press("Ubah nama / no HP")
        // nanoTime % 89999999 plus 10000000 lies in 10000000..99999998, so the phone is 0899
        // followed by eight digits and differs between runs.
        val phone = "0899" + (10000000 + System.nanoTime() % 89999999)
        field("Nama lengkap").performTextReplacement("Sari Dewi")
        field("No HP").performTextReplacement(phone)
        press("Simpan")
        waitGone("Ubah profil")
        assertTrue(has("Sari Dewi") && has(phone))
        runBlocking {
            assertEquals("Sari Dewi", SessionStore(ctx).nameFlow.first())
            assertEquals(phone, SessionStore(ctx).phoneFlow.first())
            val again = ApiClient.api.login(mapOf("email_or_phone" to phone, "password" to u.password))
            assertEquals("Sari Dewi", again.data!!.user!!.name)
        }
    }

    @Test fun shortNameIsBlockedThenRefusedInDialog() {
        openAccount()
        press("Ubah nama / no HP")
        field("Nama lengkap").performTextReplacement("A")
        // A single letter leaves Simpan disabled; hasClickAction narrows the match to the button
        // itself.
        compose.onNode(hasText("Simpan") and hasClickAction()).assertIsNotEnabled()
        // A letter plus a space passes the button's check but is still refused once submitted, and
        // the refusal must appear inside the dialog, which stays open.
        field("Nama lengkap").performTextReplacement("A ")
        press("Simpan")
        waitText("Nama minimal 2 karakter.")
        assertTrue(has("Ubah profil"))
    }

    @Test fun testimonialWithStarsReachesStore() {
        val u = openAccount()
        press("★ Tulis testimoni")
        // Index 3 is the fourth lone star node, which the stub must record as rating 4; the ★
        // Tulis testimoni button does not match, because text matching is exact by default.
        compose.onAllNodesWithText("★")[3].performClick()
        field("Cerita kamu (min. 10 karakter)").performTextInput("Wanginya tahan lama, suka!")
        press("Kirim cerita")
        waitText("Makasih! Testimoni terkirim ✿")
        assertTrue(stub.testimonials().contains(mapOf("rating" to "4", "message" to "Wanginya tahan lama, suka!", "email" to u.email)))
    }

    @Test fun shortTestimonialIsBlockedAndRefusalStaysInDialog() {
        val u = openAccount()
        press("★ Tulis testimoni")
        // The padded input is ten characters long but holds only five letters, and the send button
        // must stay disabled for it.
        field("Cerita kamu (min. 10 karakter)").performTextInput("  bagus   ")
        compose.onNode(hasText("Kirim cerita") and hasClickAction()).assertIsNotEnabled()
        field("Cerita kamu (min. 10 karakter)").performTextReplacement("Pengiriman cepat sekali")
        // Revoking the token on the server first makes the send fail, so the session-expired
        // message must show while the dialog stays open.
        runBlocking { ApiClient.api.logout("Bearer ${u.token}") }
        press("Kirim cerita")
        waitText("Sesi berakhir, silakan masuk lagi.")
        assertTrue(has("Bagikan cerita Anda"))
    }

    @Test fun logOutEndsSessionAndClearsCart() {
        // One cart item is saved before launch, so its removal on log out can be checked.
        val u = openAccount(cart = listOf(CartItem(1, "perfume", "Rose Petal", 150000, "", 1, 12)))
        press("Keluar akun")
        waitText("Belum punya akun? Daftar")
        assertFalse(stub.tokenValid(u.token))
        // Both the token and the stored cart must be absent, not merely empty.
        runBlocking { assertNull(SessionStore(ctx).tokenFlow.first()); assertNull(SessionStore(ctx).cartFlow.first()) }
        field("Email atau No HP").performTextInput(u.email)
        field("Password").performTextInput(u.password)
        press("Masuk")
        // Signing back in must not bring the old cart back.
        click("Keranjang")
        waitText("Keranjang masih kosong")
    }
}
