/*
 * Checks the bottom bar: its cart badge, that switching tabs never stacks them for back, and that
 * it hides on the checkout and product detail screens.
 */
package com.syvovik.app

import androidx.compose.ui.test.onNodeWithText
import com.syvovik.app.data.CartItem
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The bottom bar switches tabs without stacking, badges the cart and hides off the tabs. */
@RunWith(RobolectricTestRunner::class)
class TabsTest : AppTestBase() {
    @Test fun tabsSwitchWithoutStackingAndHideOffTabs() {
        launchSignedIn(cart = listOf(CartItem(5, "perfume", "Citrus Breeze", 125000, "", 3, 20)))
        // The badge shows the cart quantity of 3. It is looked up in the unmerged tree, where the
        // badge is its own node.
        compose.onNodeWithText("3", useUnmergedTree = true).assertExists()
        for (tab in listOf("Keranjang", "Pesanan", "Akun", "Keranjang")) {
            press(tab)
        }
        waitText("Lanjut checkout →")
        // Each tab pops back to home, so back from any tab lands on home, not the tab before it.
        compose.runOnUiThread { activity().onBackPressedDispatcher.onBackPressed() }
        waitText("Cari produk…")
        assertFalse(has("Lanjut checkout →"))

        press("Keranjang")
        click("Lanjut checkout →")
        waitText("Buat pesanan")
        // Checkout hides the bar, so its Belanja label is gone until back returns to the cart.
        assertFalse(has("Belanja"))
        compose.runOnUiThread { activity().onBackPressedDispatcher.onBackPressed() }
        waitText("Belanja")
        press("Belanja")
        click("Citrus Breeze")
        waitText("Masukkan keranjang")
        assertFalse(has("Belanja"))
    }
}
