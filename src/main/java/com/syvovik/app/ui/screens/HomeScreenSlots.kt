/*
 * Keeps fixed labels, an icon and empty-search notes as composable lambdas in one object, so
 * HomeScreen can pass the same instances into grid items, rows and slots. None of them takes
 * parameters or reads state, and their colours come from the lower-case theme names.
 */
package com.syvovik.app.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.syvovik.app.ui.components.EmptyNote
import com.syvovik.app.ui.theme.muted
import com.syvovik.app.ui.theme.onKraft
import com.syvovik.app.ui.theme.paper

// Stateless composable lambdas used by HomeScreen, held as singletons.
internal object HomeScreenSlots {
    /**
     * Both grid-item lambdas show the same empty-search note; each val is built once inside this
     * object and reused on every recomposition.
     */
    internal val perfumesNotFound: @Composable LazyGridItemScope.() -> Unit = @Composable {
        // Typed as a LazyGridItemScope extension, so it can be passed only where a grid item's
        // content is expected.
        EmptyNote("\uD83D\uDD0D", "Tidak ketemu", "coba kata kunci lain \u273F")
    }

    /**
     * Same content as perfumesNotFound but a separate instance, so changing one note leaves the
     * other as it is.
     */
    internal val fashionNotFound: @Composable LazyGridItemScope.() -> Unit = @Composable {
        EmptyNote("\uD83D\uDD0D", "Tidak ketemu", "coba kata kunci lain \u273F")
    }

    /**
     * The RowScope receiver matches the content slot of Material buttons, whose content is laid
     * out in a Row.
     */
    internal val closeButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text("Tutup")
    }

    internal val bellIcon: @Composable () -> Unit = @Composable {
        // The Box centres the 18sp glyph within whatever size the caller gives the slot.
        Box(contentAlignment = Alignment.Center) { Text("\uD83D\uDD14", fontSize = 18.sp) }
    }

    /**
     * The colour is set on the Text itself, so it overrides whatever placeholder colour the field
     * provides.
     */
    internal val searchPlaceholder: @Composable () -> Unit = @Composable {
        Text("Cari produk…", color = muted)
    }

    /**
     * Only the style is set, so the colour comes from the content colour that the caller's slot
     * provides.
     */
    internal val announcementsTitle: @Composable () -> Unit = @Composable {
        Text("Info & Promo", style = MaterialTheme.typography.headlineSmall)
    }

    internal val closeListLabel: @Composable () -> Unit = @Composable {
        // The padding sits on the Text, so the label's own bounds grow by 12dp each side and 7dp
        // top and bottom.
        Text("\u2715 Tutup", modifier = Modifier.padding(horizontal = 12.dp, vertical = 7.dp), style = MaterialTheme.typography.labelLarge)
    }

    /**
     * As in closeListLabel, the padding is inside the Text, so any background the caller draws
     * behind it reaches 7dp sideways and 3dp vertically past the glyphs.
     */
    internal val bestBadgeLabel: @Composable () -> Unit = @Composable {
        Text("🔥 BEST", modifier = Modifier.padding(horizontal = 7.dp, vertical = 3.dp), color = onKraft, style = MaterialTheme.typography.labelSmall)
    }

    internal val checkoutLabel: @Composable () -> Unit = @Composable {
        // maxLines = 1 keeps the label from wrapping in a narrow slot; longer text is cut off
        // instead of growing taller.
        Text("Checkout", modifier = Modifier.padding(horizontal = 5.dp, vertical = 8.dp), color = paper, maxLines = 1, style = MaterialTheme.typography.labelSmall)
    }
}
