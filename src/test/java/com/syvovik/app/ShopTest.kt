/*
 * Walks the shopping flow on screen: product detail into the cart, cart quantity steps, and
 * checkout to the success screen. Each step is checked against the cart SessionStore saved and the
 * orders the stub recorded. Products are picked from the live catalog by stock and sold state,
 * because other tests buy from the same catalog.
 */
package com.syvovik.app

import android.content.ClipboardManager
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.syvovik.app.api.ApiClient
import com.syvovik.app.api.OrderCreateReq
import com.syvovik.app.api.OrderItemReq
import com.syvovik.app.data.CartCodec
import com.syvovik.app.data.CartItem
import com.syvovik.app.data.SessionStore
import com.syvovik.app.ui.components.rupiah
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Product detail, cart, checkout and success. */
@RunWith(RobolectricTestRunner::class)
class ShopTest : AppTestBase() {
    private fun catalog() = runBlocking { ApiClient.api.catalog().data!! }
    /**
     * Reads the cart as SessionStore persisted it, not as the screen shows it.
     */
    private fun savedCart() = runBlocking { CartCodec.decode(SessionStore(ctx).cartFlow.first()) }

    /** The home grid: the scrolling list that no other scrolling list holds. */
    private val grid = hasScrollToNodeAction() and !hasAnyAncestor(hasScrollToNodeAction())

    /**
     * Waits up to ten seconds for the home grid to be composed.
     */
    private fun waitHome() = compose.waitUntil(10_000) { compose.onAllNodes(grid).fetchSemanticsNodes().isNotEmpty() }

    /** Taps an item of the home grid by its text, scrolling the grid to it. */
    private fun tapInGrid(text: String) {
        waitHome()
        // Scrolls first because a lazy grid composes only items near the viewport, so an
        // off-screen name has no node to tap.
        compose.onNode(grid).performScrollToNode(hasText(text))
        click(text)
    }

    private fun toCheckout(address: String = "Jl. Melati 5, Tanjungpinang") {
        click("Keranjang"); press("Lanjut checkout →")
        field("Alamat lengkap").performTextInput(address)
    }

    @Test fun perfumeDetailAddsStepperQtyUpToStock() {
        // A stock of 2 to 19 leaves room to step down by one and keeps the presses few. With stock
        // 4, presses of + past 4 do nothing and + is disabled; − gives 3, and the cart shows 3
        // barang.
        val p = catalog().perfumes.filter { it.stock in 2..19 }.minBy { it.stock }
        launchSignedIn()
        tapInGrid(p.name!!)
        waitText("stok: ${p.stock} botol")
        assertTrue(has(rupiah(p.price)))
        repeat(p.stock) { press("+") }
        compose.onNodeWithText("+").assertIsNotEnabled()
        press("−")
        press("Masukkan keranjang")
        waitText("Masuk keranjang ✓")
        press("Lihat keranjang →")
        waitText("${p.stock - 1} barang")
        assertEquals(listOf(p.stock - 1), savedCart().map { it.qty })
    }

    @Test fun fashionDetailAddsOnePieceAndAsksOnWhatsApp() {
        val f = catalog().fashion.first { !it.isSold }
        launchSignedIn()
        tapInGrid("Fashion"); tapInGrid(f.name!!)
        // A fashion piece is single stock, so its detail shows no quantity stepper.
        waitText("single stock")
        assertTrue(has("harga via admin"))
        assertFalse(has("Jumlah"))
        press("💬 Tanya ukuran via WhatsApp")
        assertTrue(startedIntent()!!.dataString!!.startsWith("https://wa.me/6281234567890?text="))
        press("Checkout sekarang →")
        waitText("1× ${f.name}")
        // The saved line must be exactly one piece with a stock of one.
        assertEquals(listOf(CartItem(f.id, "fashion", f.name!!, f.price, f.image!!, 1, 1)), savedCart())
    }

    @Test fun pieceSoldWhileLookingShowsSoldView() {
        val f = catalog().fashion.first { !it.isSold }
        launchSignedIn()
        tapInGrid("Fashion"); tapInGrid(f.name!!)
        waitText("single stock")
        // Another new user buys the piece through the API while its detail is open. recreate
        // reloads the screen, which must now show the sold view.
        runBlocking { ApiClient.api.createOrder("Bearer ${newUser().token}", OrderCreateReq(listOf(OrderItemReq(f.id, "fashion", 1)), "Jl. Lain 9", "COD")) }
        recreate()
        waitText("sudah terjual")
        assertTrue(has("SOLD"))
        assertFalse(has("Masukkan keranjang"))
        assertFalse(has("Checkout sekarang →"))
    }

    @Test fun cartStepsQtyWithinStockAndEmptiesToShop() {
        launchSignedIn(cart = listOf(CartItem(5, "perfume", "Citrus Breeze", 125000, "", 2, 3)))
        click("Keranjang")
        // Quantity 2 of a stock of 3 at 125000: + gives 3 and Rp 375.000, a second + stays at 3,
        // and three presses of − stop at 1.
        waitText("2 barang"); assertTrue(has("Rp 250.000"))
        click("+"); waitText("3 barang"); assertTrue(has("Rp 375.000"))
        click("+"); assertTrue(has("3 barang"))
        click("−"); click("−"); click("−")
        assertTrue(has("1 barang")); assertTrue(has("Rp 125.000"))
        // The stored cart is polled because it may lag behind the screen.
        compose.waitUntil(5_000) { savedCart().singleOrNull()?.qty == 1 }
        click("Hapus")
        waitText("Keranjang masih kosong")
        compose.waitUntil(5_000) { savedCart().isEmpty() }
        click("Mulai belanja")
        waitHome()
    }

    @Test fun codCheckoutCreatesOrderClearsCartAndOpensSuccess() {
        val p = catalog().perfumes.maxBy { it.stock }
        // Two bottles of the best-stocked perfume, so the stub's total must be twice the price.
        val u = launchSignedIn(cart = listOf(CartItem(p.id, "perfume", p.name!!, p.price, "", 2, p.stock)))
        toCheckout()
        field("Catatan (opsional)").performTextInput("pagar hijau")
        press("Buat pesanan")
        waitText("✓ PESANAN DITERIMA")
        assertTrue(has("Metode: COD", substring = true))
        val o = stub.ordersOf(u.email).single()
        assertEquals(listOf("COD", p.price * 2, "Jl. Melati 5, Tanjungpinang", "pagar hijau"),
            listOf(o["payment_method"], o["total"], o["address"], o["notes"]))
        assertEquals(listOf(p.name to 2), (o["items"] as List<*>).map { (it as Map<*, *>).let { m -> m["name"] to m["qty"] } })
        // A placed order clears the saved cart.
        assertTrue(savedCart().isEmpty())
        press("Belanja lagi")
        waitHome()
        click("Keranjang")
        waitText("Keranjang masih kosong")
    }

    @Test fun refusedOrderShowsMessageAndKeepsCart() {
        // The stub refuses this bottle as short of stock, so no order may be recorded and the cart
        // must survive unchanged.
        val cart = listOf(CartItem(4, "perfume", "Sandal Amber", 195000, "", 1, 1))
        val u = launchSignedIn(cart = cart)
        toCheckout()
        press("Buat pesanan")
        waitText("Stok Sandal Amber tidak cukup.")
        assertTrue(has("1× Sandal Amber"))
        assertTrue(stub.ordersOf(u.email).isEmpty())
        assertEquals(cart, savedCart())
    }

    @Test fun orderButtonWaitsForEightDigitPhone() {
        launchSignedIn(cart = listOf(CartItem(5, "perfume", "Citrus Breeze", 125000, "", 1, 20)))
        toCheckout("Jl. A 5")
        field("No. HP / WhatsApp").performTextClearance()
        field("No. HP / WhatsApp").performTextInput("+62 812-34")
        // The field keeps only digits, so +62 812-34 becomes 6281234. Seven digits keep the order
        // button off, and one more digit turns it on.
        waitText("6281234")
        compose.onNodeWithText("Buat pesanan").assertIsNotEnabled()
        field("No. HP / WhatsApp").performTextInput("5")
        compose.onNodeWithText("Buat pesanan").assertIsEnabled()
    }

    @Test fun bcaSuccessShowsAccountCopiesItAndOpensOrder() {
        val p = catalog().perfumes.maxBy { it.stock }
        val u = launchSignedIn(cart = listOf(CartItem(p.id, "perfume", p.name!!, p.price, "", 1, p.stock)))
        toCheckout()
        press("Transfer BCA"); press("Buat pesanan")
        waitText("Transfer ke BCA")
        press("salin")
        val clip = activity().getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals("8421556790", clip.getItemAt(0).text.toString())
        val id = stub.ordersOf(u.email).single()["id"]
        press("Konfirmasi via WhatsApp")
        // The confirmation text ends with # and the order id, URL-encoded as %23.
        assertTrue(startedIntent()!!.dataString!!.endsWith("%23$id"))
        press("Lihat pesanan saya")
        waitText("Dikirim ke")
        assertTrue(has("Pesanan #$id"))
    }
}
