/*
 * Checks AppState's cart rules and apiErrorMessage directly, with no screen launched.
 */
package com.syvovik.app

import android.os.Looper
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.syvovik.app.api.apiErrorMessage
import com.syvovik.app.data.CartCodec
import com.syvovik.app.data.CartItem
import com.syvovik.app.data.dataStore
import java.io.IOException
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import retrofit2.Response

/** The cart and error rules the shop's jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    /**
     * Four bottles of a stock of five, so a second add can overflow the cap.
     */
    private val perfume = CartItem(3, "perfume", "Cedar Walk", 210000, "", 4, 5)

    // The cart writes below schedule Compose's snapshot apply on the main looper; run it before
    // Robolectric drops the queue, or later compose tests in this JVM never get idle.
    @After fun idleMain() { shadowOf(Looper.getMainLooper()).idle() }

    @Test fun cartMergesLinesCapsAtStockAndSurvivesABadSave() = runBlocking {
        val ctx = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Clears stored data, so a cart left by an earlier test in this JVM cannot seed AppState.
        ctx.dataStore.edit { it.clear() }
        val app = AppState(ctx)
        app.addToCart(perfume)
        app.addToCart(perfume.copy(qty = 3))
        app.addToCart(perfume.copy(type = "fashion", qty = 1))
        // 4 plus 3 is capped at the stock of 5. The same id typed as fashion stays a separate
        // line.
        assertEquals(listOf(5, 1), app.cart.map { it.qty })
        app.updateQty(perfume, 0)
        // A quantity of 0 leaves the line at 1 instead of removing it, so the total is one bottle
        // plus the fashion line.
        assertEquals(1, app.cart[0].qty)
        assertEquals(210000L + 210000L, app.cartTotal())

        app.session.saveCart("{not json")
        app.boot()
        // A saved cart that is not valid JSON loads as empty on boot instead of failing.
        assertEquals(0, app.cart.size)
        assertEquals(emptyList<CartItem>(), CartCodec.decode("null"))
    }

    @Test fun serverMessageIsShownElseTheFallback() {
        fun http(body: String) = HttpException(Response.error<Any>(422, body.toResponseBody()))
        assertEquals("Kode OTP salah.", apiErrorMessage(http("""{"success":false,"message":"Kode OTP salah."}""")))
        // A body that is not JSON, or JSON without a message, falls back to the given text.
        assertEquals("x", apiErrorMessage(http("<html>502</html>"), "x"))
        assertEquals("x", apiErrorMessage(http("""{"success":false}"""), "x"))
        assertEquals("Tidak bisa terhubung. Cek internet kamu.", apiErrorMessage(IOException("offline")))
    }
}
