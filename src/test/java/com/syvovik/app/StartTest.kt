/*
 * Checks what a cold start shows with and without a saved session, using launch and launchSignedIn
 * from AppTestBase.
 */
package com.syvovik.app

import com.syvovik.app.data.CartItem
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Splash, then the auth screen without a saved token, or the tabs with the saved cart. */
@RunWith(RobolectricTestRunner::class)
class StartTest : AppTestBase() {
    @Test fun withoutSessionSplashGivesWayToAuth() {
        launch()
        // The splash name is checked right after launch, before the auth screen replaces it.
        assertTrue(has("Syvovik"))
        waitText("Belum punya akun? Daftar")
        assertFalse(has("Keranjang"))
    }

    @Test fun savedSessionAndCartAreRestored() {
        launchSignedIn(cart = listOf(CartItem(1, "perfume", "Rose Petal", 150000, "", 2, 12)))
        assertTrue(has("Akun"))
        click("Keranjang")
        waitText("Rose Petal")
        assertTrue(has("2 barang"))
    }
}
