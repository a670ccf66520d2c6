/*
 * Renders the perfume card for a grid index; a tap opens the product only while stock is above
 * zero, so items with zero stock ignore taps.
 */
package com.syvovik.app.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import com.syvovik.app.api.Perfume

/** Reusable item lambda for perfume grid. */
class PerfumeGridItem(
    private val items: List<Perfume>,
    private val onOpenProduct: (String, Int) -> Unit
) {
    @Composable
    operator fun invoke(itemScope: LazyGridItemScope, idx: Int) {
        val p = items[idx]
        val open = { if (p.stock > 0) onOpenProduct("perfume", p.id) }
        PerfumeCard(p, open)
    }
}
