package com.syvovik.app.ui.screens

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syvovik.app.AppState
import com.syvovik.app.api.CatalogData
import com.syvovik.app.api.FashionItem
import com.syvovik.app.api.Perfume
import com.syvovik.app.ui.theme.Paper

// Category filter chips for the LazyRow: fixed "all" and "best seller" chips, then one per category
private fun LazyListScope.categoryChips(data: CatalogData, sel: MutableState<Int>) {
    item {
        CatChip("Semua", sel.value == 0) { sel.value = 0 } // 0 = semua
    }
    item {
        CatChip("🔥 Best Seller", sel.value == -1) { sel.value = -1 } // -1 = best seller
    }
    // All chips write to the same sel, so 0 and -1 are reserved for the fixed chips.
    for (category in data.categories) {
        item {
            // A category without a name still gets a chip, labelled "-".
            CatChip(category.name ?: "-", sel.value == category.id) { sel.value = category.id }
        }
    }
}

// Section headers span both grid columns
private fun LazyGridItemSpanScope.perfumeHeaderSpan(): GridItemSpan = GridItemSpan(2)

/**
 * The prefix keeps perfume keys apart from fashion keys that share an id, since keys must be
 * unique across the whole grid.
 */
private fun perfumeKey(it: Perfume): Any = "p${it.id}"

private fun LazyGridItemSpanScope.fashionHeaderSpan(): GridItemSpan = GridItemSpan(2)

/**
 * The "f" prefix pairs with "p" in perfumeKey.
 */
private fun fashionKey(it: FashionItem): Any = "f${it.id}"

private fun dismiss(visible: MutableState<Boolean>) {
    visible.value = false
}

@Composable
private fun HomeDialogSurface(visible: MutableState<Boolean>, appState: AppState) {
    Surface(
        Modifier
            .fillMaxSize()
            .padding(12.dp),
        shape = RoundedCornerShape(16.dp),
        color = Paper
    ) {
        HomeDialogContent(visible, appState)
    }
}
