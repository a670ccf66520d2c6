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
internal object `ComposableSingletons$HomeScreenKt` {
    /**
     * Both grid-item lambdas show the same empty-search note; each val is built once inside this
     * object and reused on every recomposition.
     */
    internal val `lambda$139938476`: @Composable LazyGridItemScope.() -> Unit = @Composable {
        EmptyNote("\uD83D\uDD0D", "Tidak ketemu", "coba kata kunci lain \u273F")
    }

    internal val `lambda$210353347`: @Composable LazyGridItemScope.() -> Unit = @Composable {
        EmptyNote("\uD83D\uDD0D", "Tidak ketemu", "coba kata kunci lain \u273F")
    }

    internal val `lambda$-853120073`: @Composable RowScope.() -> Unit = @Composable {
        Text("Tutup")
    }

    internal val `lambda$-216266266`: @Composable () -> Unit = @Composable {
        // The Box centres the 18sp glyph within whatever size the caller gives the slot.
        Box(contentAlignment = Alignment.Center) { Text("\uD83D\uDD14", fontSize = 18.sp) }
    }

    internal val `lambda$157655088`: @Composable () -> Unit = @Composable {
        Text("Cari produk…", color = muted)
    }

    internal val `lambda$-1923061488`: @Composable () -> Unit = @Composable {
        Text("Info & Promo", style = MaterialTheme.typography.headlineSmall)
    }

    internal val `lambda$1287275304`: @Composable () -> Unit = @Composable {
        // The padding sits on the Text, so the label's own bounds grow by 12dp each side and 7dp
        // top and bottom.
        Text("\u2715 Tutup", modifier = Modifier.padding(horizontal = 12.dp, vertical = 7.dp), style = MaterialTheme.typography.labelLarge)
    }

    internal val `lambda$365071257`: @Composable () -> Unit = @Composable {
        Text("🔥 BEST", modifier = Modifier.padding(horizontal = 7.dp, vertical = 3.dp), color = onKraft, style = MaterialTheme.typography.labelSmall)
    }

    internal val `lambda$1485106148`: @Composable () -> Unit = @Composable {
        // maxLines = 1 keeps the label from wrapping in a narrow slot; longer text is cut off
        // instead of growing taller.
        Text("Checkout", modifier = Modifier.padding(horizontal = 5.dp, vertical = 8.dp), color = paper, maxLines = 1, style = MaterialTheme.typography.labelSmall)
    }
}
