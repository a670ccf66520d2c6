/*
 * Covers the Pesanan tab and order detail. Orders are placed straight through ApiClient with each
 * user's bearer token rather than through the cart, so each test starts with known orders. The
 * stub's own order records then confirm totals and the uploaded proof.
 */
package com.syvovik.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.syvovik.app.api.ApiClient
import com.syvovik.app.api.OrderCreateReq
import com.syvovik.app.api.OrderItemReq
import com.syvovik.app.ui.components.rupiah
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL
import java.util.Base64

/** My orders, order detail and transfer proof. */
@RunWith(RobolectricTestRunner::class)
class OrdersTest : AppTestBase() {
    /** Places an order of one bottle of the best-stocked perfume for user; returns its id and the perfume's name. */
    private fun order(user: User, method: String): Pair<Int, String> = runBlocking {
        // The best-stocked bottle is picked so that orders from other tests in the run are
        // unlikely to have emptied it.
        val p = ApiClient.api.catalog().data!!.perfumes.maxBy { it.stock }
        val r = ApiClient.api.createOrder("Bearer ${user.token}",
            OrderCreateReq(listOf(OrderItemReq(p.id, "perfume", 1)), "Jl. Kenanga 12, Bintan", method, "titip satpam"))
        r.data!!.orderId to p.name!!
    }

    private fun openOrder(id: Int) { click("Pesanan"); click("Pesanan #$id"); waitText("Dikirim ke") }

    @Test fun ordersTabListsOwnOrdersAndOpensOne() {
        val u = newUser()
        val (a, _) = order(u, "COD")
        val (b, _) = order(u, "BCA")
        launchSignedIn(u)
        click("Pesanan")
        // The newer order b is awaited first, and a must still be listed beside it.
        waitText("Pesanan #$b")
        assertTrue(has("Pesanan #$a"))
        click("Pesanan #$a")
        waitText("Dikirim ke")
        assertTrue(has("Jl. Kenanga 12, Bintan"))
    }

    @Test fun noOrdersShowsEmptyNote() {
        launchSignedIn()
        click("Pesanan")
        waitText("Belum ada pesanan")
    }

    @Test fun unknownSessionShowsLoadError() {
        // A token the stub never issued makes the orders call fail with its expired-session
        // message.
        launchSignedIn(newUser().copy(token = "token-yang-tidak-dikenal"))
        click("Pesanan")
        waitText("Gagal memuat")
        assertTrue(has("Sesi berakhir, silakan masuk lagi."))
    }

    @Test fun bcaOrderDetailUploadsTransferProof() {
        val u = newUser()
        val (id, name) = order(u, "BCA")
        launchSignedIn(u)
        openOrder(id)
        // The total comes from the stub's record and is formatted with the app's own rupiah, so
        // the text must match exactly.
        val total = stub.ordersOf(u.email).single()["total"] as Long
        assertTrue(has("1× $name"))
        assertTrue(has(rupiah(total)))
        assertTrue(has("Jl. Kenanga 12, Bintan"))
        assertTrue(has("catatan: titip satpam"))
        assertTrue(has("8421556790"))
        press("Upload bukti transfer")
        val png = File.createTempFile("bukti", ".png").apply {
            writeBytes(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="))
        }
        // The upload button starts a GET_CONTENT picker for a result; the test answers it through
        // Robolectric with the temp file's URI.
        val picker = shadowOf(activity()).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        shadowOf(activity()).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        waitText("Bukti pembayaran terunggah.")
        waitText("Bukti transfer kamu:")
        assertTrue(has("Ganti bukti transfer"))
        val o = stub.ordersOf(u.email).single()
        assertEquals(true, o["has_proof"])
        // The bytes behind proof_url must equal the file that was picked, so the upload may not
        // alter the image.
        assertArrayEquals(png.readBytes(), URL(o["proof_url"] as String).readBytes())
    }

    @Test fun codOrderDetailOffersNoUpload() {
        val u = newUser()
        val (id, _) = order(u, "COD")
        launchSignedIn(u)
        openOrder(id)
        assertTrue(has("COD"))
        // COD orders show no transfer section and no upload button.
        assertFalse(has("Upload bukti transfer"))
        assertFalse(has("Pembayaran — Transfer BCA"))
    }
}
