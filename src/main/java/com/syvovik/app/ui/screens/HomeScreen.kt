package com.syvovik.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.syvovik.app.AppState
import com.syvovik.app.ui.components.EmptyNote
import com.syvovik.app.ui.components.SoftSkeleton
import com.syvovik.app.ui.theme.BottleGreen

// Home screen: header with a skeleton or error note while the catalog is missing,
// otherwise the filtered product grid and its dialog.
@Composable
fun HomeScreen(app: AppState, onOpenProduct: (String, Int) -> Unit, onGoCart: () -> Unit, onCheckout: () -> Unit) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val catalog = app.catalog.value
    val queryState = remember { mutableStateOf("") }
    val tabState = remember { mutableStateOf("perfume") }
    val categoryState = remember { mutableStateOf(0) }
    val dialogState = remember { mutableStateOf(false) }

    if (catalog == null) {
        Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            HomeHeader(userName = app.userName.value, query = queryText(queryState), onQueryChange = { setQuery(queryState, it) })
            // No error while the catalog is null means it is still loading, so placeholders are
            // shown instead of the note.
            if (app.catalogError.value == null) {
                SoftSkeleton(count = 4)
            } else {
                EmptyNote(
                    emoji = "\uD83D\uDE15",
                    title = "Katalog belum kebuka",
                    message = app.catalogError.value ?: ""
                )
                Text(
                    text = "Coba lagi",
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .clickable { retryCatalog(app) }
                        .padding(8.dp),
                    color = BottleGreen,
                    style = MaterialTheme.typography.labelLarge
                )
                LaunchedEffect(app.catalogError.value) {
                    if (app.catalogError.value == null) app.loadCatalog(true)
                }
            }
        }
        // Returning here means the grid and dialog are never composed without a catalog.
        return
    }

    // Trimmed and lowercased so matching ignores case and surrounding spaces, e.g. "  Rose "
    // matches "Red Rose Oud".
    val query = queryText(queryState).trim().lowercase()
    val cat = categoryIdOf(categoryState)

    // -1 shows best sellers, 0 shows every category
    val perfumes = remember(catalog, query, cat) {
        // A query mismatch excludes an item before the category is checked, so search narrows
        // every tab. A null name counts as empty and matches only a blank query. With cat 3, only
        // items whose categoryId is 3 pass.
        catalog.perfumes.filter { p ->
            if (query.isNotBlank() && !(p.name ?: "").lowercase().contains(query)) false
            else if (cat != -1) {
                if (cat == 0) true else p.categoryId == cat
            } else p.bestSeller
        }
    }
    val fashion = remember(catalog, query) {
        // Fashion items ignore the category selection, so this list is keyed only on catalog and
        // query.
        catalog.fashion.filter { f -> query.isBlank() || (f.name ?: "").lowercase().contains(query) }
    }

    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(11.dp),
        horizontalArrangement = Arrangement.spacedBy(11.dp)
    ) {
        buildGrid(
            catalog, query, perfumes, fashion, app, queryState, tabState, dialogState,
            categoryState, onOpenProduct, context, scope, onCheckout, this
        )
    }

    if (isDialogShown(dialogState)) {
        Dialog(
            onDismissRequest = { dismissDialog(dialogState) },
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            dialogContent(dialogState, app)
        }
    }
}
