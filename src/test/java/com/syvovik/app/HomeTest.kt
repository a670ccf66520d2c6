/*
 * Checks the Home tab against the stub's catalog. The perfume grid shows by default and narrows by
 * mode chips, categories and the search box. A failed catalog load offers a retry. The bell opens
 * Info & Promo and moves the cursor kept by InfoNotifier. Fashion cards hand off to WhatsApp or to
 * checkout. Failure flags are reset in finally, so they are off again even when an assertion
 * fails.
 */
package com.syvovik.app

import android.content.Intent
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.syvovik.app.api.ApiClient
import com.syvovik.app.notify.InfoNotifier
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Browse, search, Info & Promo, List Perfume and the fashion card actions, all on the Home tab. */
@RunWith(RobolectricTestRunner::class)
class HomeTest : AppTestBase() {
    /**
     * Replaces rather than appends, so each call sets the whole query; onNode fails if the screen
     * ever holds two text fields.
     */
    private fun search(q: String) { compose.onNode(hasSetTextAction()).performTextReplacement(q); compose.waitForIdle() }

    /** Taps the button labelled [label] inside the fashion card named [piece]. */
    private fun cardButton(piece: String, label: String) {
        // The ancestor match keeps the tap inside one card, since every fashion card carries
        // buttons with the same labels.
        compose.onNode(hasText(label) and hasAnyAncestor(hasText(piece))).performClick(); compose.waitForIdle()
    }

    @Test fun greetsAndFiltersByModeAndCategory() {
        launchSignedIn(newUser(name = "Dewi Lestari"))
        waitText("halo, Dewi Lestari ✿")
        waitText("Jasmine Night")
        // The grid opens in perfume mode, so no fashion piece is listed yet.
        assertFalse(has("Linen Midi Dress"))
        click("🔥 Best Seller")
        assertTrue(has("Rose Petal") && has("Cedar Walk") && has("Ocean Mist"))
        assertFalse(has("Jasmine Night") || has("Citrus Breeze"))
        click("Woody")
        assertTrue(has("Cedar Walk") && has("Sandal Amber"))
        assertFalse(has("Rose Petal") || has("Ocean Mist"))
        // A sold-out bottle stays listed with a SOLD mark, and tapping it must not lead to an
        // add-to-cart button.
        compose.onNode(hasText("Sandal Amber") and hasText("SOLD")).assertExists()
        click("Sandal Amber")
        assertFalse(has("Masukkan keranjang"))
        click("Semua")
        assertTrue(has("Rose Petal") && has("Citrus Breeze") && has("Sandal Amber"))
        click("Fashion")
        waitText("Linen Midi Dress")
        assertFalse(has("Rose Petal"))
    }

    @Test fun failedCatalogShowsNoteAndRetryLoads() {
        stub.setFailCatalog(true)
        try {
            launchSignedIn()
            waitText("Katalog belum kebuka")
            assertFalse(has("Rose Petal"))
            stub.setFailCatalog(false)
            click("Coba lagi")
            waitText("Rose Petal")
            assertFalse(has("Katalog belum kebuka"))
        } finally { stub.setFailCatalog(false) }
    }

    @Test fun searchNarrowsBothModesIgnoringCaseAndSpaces() {
        launchSignedIn()
        waitText("Rose Petal")
        // Leading and trailing spaces and upper case must not stop the match.
        search("  OCEAN ")
        waitGone("Rose Petal")
        assertTrue(has("Ocean Mist"))
        click("Fashion")
        // The query carries over to Fashion mode, where nothing matches it.
        waitText("Tidak ketemu")
        search(" dress  ")
        waitText("Linen Midi Dress")
        assertTrue(has("Floral Wrap Dress"))
        assertFalse(has("Knit Cardigan") || has("Tidak ketemu"))
    }

    @Test fun bellListsAnnouncementsAndMovesCursorToNewest() {
        launchSignedIn()
        waitText("Rose Petal") // the loading header's dialog would close when the grid replaces it
        click("🔔")
        waitText("Info & Promo")
        waitText("Promo akhir pekan")
        assertTrue(has("Selamat datang!"))
        // Asking for everything after id 0 returns all announcements, so their highest id is where
        // opening the dialog should have left the cursor.
        val newest = runBlocking { ApiClient.api.notifications(0) }.data!!.items.maxOf { it.id }
        assertEquals(newest, InfoNotifier.cursor(ctx))
        click("Tutup")
        waitGone("Info & Promo")
    }

    @Test fun failedAnnouncementsShowEmptyNoteAndKeepCursor() {
        launchSignedIn()
        waitText("Rose Petal")
        // A known cursor is set first, so the test can prove that a failed load leaves it
        // untouched.
        InfoNotifier.setCursor(ctx, 1)
        stub.setFailNotifications(true)
        try {
            click("🔔")
            waitText("Belum ada kabar baru. Cek lagi nanti ya ✿")
        } finally { stub.setFailNotifications(false) }
        assertEquals(1, InfoNotifier.cursor(ctx))
    }

    @Test fun listPerfumeDialogShowsListImageAndCloses() {
        launchSignedIn()
        click("📋 List Perfume")
        waitText("List Perfume")
        compose.onNodeWithContentDescription("List Perfume").assertExists()
        click("✕ Tutup")
        waitGone("List Perfume")
        assertTrue(has("Rose Petal"))
    }

    @Test fun fashionCardAsksAdminAndChecksOut() {
        // Other tests may buy a piece, so take one still for sale.
        val piece = runBlocking { ApiClient.api.catalog() }.data!!.fashion.first { !it.isSold }.name!!
        launchSignedIn()
        click("Fashion")
        waitText(piece)
        cardButton(piece, "Tanya Admin")
        // Asking the admin starts a VIEW intent whose WhatsApp link carries the piece name,
        // URL-encoded.
        val wa = startedIntent()
        assertEquals(Intent.ACTION_VIEW, wa.action)
        assertTrue(wa.dataString!!.contains("wa.me/6281234567890"))
        assertTrue(wa.dataString!!.contains(android.net.Uri.encode(piece)))
        cardButton(piece, "Checkout")
        waitText("Buat pesanan")
        assertTrue(has("1× $piece"))
    }

    @Test fun soldPieceNeitherAsksNorChecksOut() {
        launchSignedIn()
        click("Fashion")
        waitText("Floral Wrap Dress")
        // generateSequence calls startedIntent until it returns null, and count forces every call,
        // so the queue is empty before the taps below.
        generateSequence { startedIntent() }.count() // drop the start-up permission request
        // On a sold piece the ask button reads SOLD. Tapping it must start nothing, and Checkout
        // must leave the Fashion grid in place.
        cardButton("Floral Wrap Dress", "SOLD")
        assertNull(startedIntent())
        cardButton("Floral Wrap Dress", "Checkout")
        assertFalse(has("Buat pesanan"))
        assertTrue(has("Linen Midi Dress"))
    }
}
