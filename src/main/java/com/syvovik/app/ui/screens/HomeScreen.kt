/*
 * Renders the store's home screen from AppState. When there is no catalog, it shows the header
 * with a skeleton, or with an error note and a retry action. Once the catalog exists, HomeScreen
 * filters perfumes and fashion items by the search query and the selected category. buildGrid then
 * lays the results out in a two-column lazy grid. The query, tab, category and dialog flags live
 * in HomeScreen and are passed down as MutableState. The header, pills, chips and dialogs write to
 * them, which triggers recomposition and refiltering. The header keeps its own announcement dialog
 * state and fills it through a coroutine started by openAnnouncements.
 */
package com.syvovik.app.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import com.syvovik.app.AppState
import com.syvovik.app.api.AnnouncementRow
import com.syvovik.app.api.CatalogData
import com.syvovik.app.api.FashionItem
import com.syvovik.app.api.Perfume
import com.syvovik.app.ui.components.EmptyNote
import com.syvovik.app.ui.components.HandNote
import com.syvovik.app.ui.components.KtagPrice
import com.syvovik.app.ui.components.SectionTitle
import com.syvovik.app.ui.components.SoftSkeleton
import com.syvovik.app.ui.components.StampBadge
import com.syvovik.app.ui.components.rupiah
import com.syvovik.app.ui.theme.amber
import com.syvovik.app.ui.theme.Amber
import com.syvovik.app.ui.theme.bottleGreen
import com.syvovik.app.ui.theme.BottleGreen
import com.syvovik.app.ui.theme.frauncesFamily
import com.syvovik.app.ui.theme.FrauncesFamily
import com.syvovik.app.ui.theme.GreenDeep
import com.syvovik.app.ui.theme.KraftTagDeep
import com.syvovik.app.ui.theme.line
import com.syvovik.app.ui.theme.Line
import com.syvovik.app.ui.theme.muted
import com.syvovik.app.ui.theme.Muted
import com.syvovik.app.ui.theme.onKraft
import com.syvovik.app.ui.theme.paper
import com.syvovik.app.ui.theme.Paper
import com.syvovik.app.ui.theme.paperDeep
import com.syvovik.app.ui.theme.PaperDeep
import com.syvovik.app.ui.theme.redStamp
import com.syvovik.app.ui.theme.RedStamp
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Home screen: header with a skeleton or error note while the catalog is missing,
// otherwise the filtered product grid and its dialog.
@Composable
fun HomeScreen(app: AppState, onOpenProduct: (String, Int) -> Unit, onGoCart: () -> Unit, onCheckout: () -> Unit) {
    // This scope is tied to HomeScreen's place in composition, so a retry launched from the error
    // text is cancelled if the screen leaves composition.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Reading app.catalog.value here makes the screen recompose when the catalog is set, which
    // switches it from the loading branch to the grid.
    val catalog = app.catalog.value
    // Query, tab, category and dialog flag are created with remember, not a saved variant, so they
    // reset when the composable leaves composition or the activity is recreated.
    val queryState = remember { mutableStateOf("") }
    // The tab is a plain string. buildGrid checks only for "perfume", so any other value takes the
    // fashion branch.
    val tabState = remember { mutableStateOf("perfume") }
    // Category 0 is the starting filter, so every perfume is listed until a chip is tapped.
    val categoryState = remember { mutableStateOf(0) }
    val dialogState = remember { mutableStateOf(false) }

    // Without a catalog, the header is still shown so the search text is kept. The grid is never
    // built, and the function returns early.
    if (catalog == null) {
        Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            HomeHeader(userName = app.userName.value, query = queryState.value, onQueryChange = { queryState.value = it })
            // A null error is treated as "still loading" and shows placeholders. A non-null error
            // replaces them with the note and the retry text.
            if (app.catalogError.value == null) {
                SoftSkeleton(count = 4)
            } else {
                EmptyNote(
                    emoji = "\uD83D\uDE15",
                    title = "Katalog belum kebuka",
                    message = app.catalogError.value ?: ""
                )
                // Tapping calls loadCatalog(true) in the screen's scope. When the catalog state is
                // set, the next recomposition leaves this branch for the grid.
                Text(
                    text = "Coba lagi",
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .clickable { scope.launch { app.loadCatalog(true) } }
                        .padding(8.dp),
                    color = bottleGreen,
                    style = MaterialTheme.typography.labelLarge
                )
                LaunchedEffect(app.catalogError.value) {
                    if (app.catalogError.value == null) app.loadCatalog(true)
                }
            }
        }
        return
    }

    // The query is trimmed and lowercased once here, so "  Oud " and "oud" filter the same way.
    // Names are lowercased inside the filters to match.
    val query = queryState.value.trim().lowercase()
    val cat = categoryState.value

    // -1 shows best sellers, 0 shows every category
    val perfumes = remember(catalog, query, cat) {
        // The name test runs first and rejects non-matches before the category test. A null name
        // becomes "", so it never matches a non-blank query. Example: query "oud" with cat 3 keeps
        // only perfumes whose name contains "oud" and whose categoryId is 3. With cat -1, it keeps
        // only the matching best sellers. Because of the remember keys, the list is rebuilt only
        // when catalog, query or cat changes.
        catalog.perfumes.filter { p ->
            if (query.isNotBlank() && !(p.name ?: "").lowercase().contains(query)) false
            else if (cat != -1) {
                if (cat == 0) true else p.categoryId == cat
            } else p.bestSeller
        }
    }
    // Fashion items are filtered by name only. Category chips and the best-seller flag do not
    // apply to them, which is why cat is not a key here.
    val fashion = remember(catalog, query) {
        catalog.fashion.filter { f -> query.isBlank() || (f.name ?: "").lowercase().contains(query) }
    }

    // Two fixed columns. Full-width rows use a span of maxLineSpan (2 here), and each product card
    // takes one cell, so cards pair up side by side.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(11.dp),
        horizontalArrangement = Arrangement.spacedBy(11.dp)
    ) {
        // The grid scope is passed as the last argument. buildGrid reads tabState while the grid
        // content is built, so switching tabs rebuilds the whole item list.
        buildGrid(
            catalog, query, perfumes, fashion, app, queryState, tabState, dialogState,
            categoryState, onOpenProduct, context, scope, onCheckout, this
        )
    }

    // The List Perfume chip sets this flag. Both dismissing the dialog and its close button clear
    // it.
    if (dialogState.value) {
        // usePlatformDefaultWidth = false lets the dialog window span the screen, leaving only the
        // surface's 12 dp padding as a margin.
        Dialog(
            onDismissRequest = { dismiss(dialogState) },
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            HomeDialogSurface(dialogState, app)
        }
    }
}

// Fills the grid: full-span header, banners and mode pills, then the perfume section (category
// chips, List Perfume opener, cards) or the fashion section. An empty filtered list shows the
// "Tidak ketemu" note across both columns.
private fun buildGrid(
    catalog: CatalogData,
    query: String,
    perfumes: List<Perfume>,
    fashion: List<FashionItem>,
    app: AppState,
    queryState: MutableState<String>,
    tabState: MutableState<String>,
    dialogState: MutableState<Boolean>,
    categoryState: MutableState<Int>,
    onOpenProduct: (String, Int) -> Unit,
    context: Context,
    scope: CoroutineScope,
    onCheckout: () -> Unit,
    grid: LazyGridScope,
) = with(grid) {
    // The header is the first grid item, so it scrolls away with the products instead of staying
    // pinned.
    item(span = { GridItemSpan(maxLineSpan) }) {
        HomeHeader(userName = app.userName.value, query = queryState.value, onQueryChange = { queryState.value = it })
    }
    item(span = { GridItemSpan(maxLineSpan) }) { BannerCarousel(catalog.banners) }
    item(span = { GridItemSpan(maxLineSpan) }) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each pill is active when the tab string matches and sets it on click. categoryState
            // is untouched, so going back to Parfum restores the previous category filter.
            ModePill("Parfum", tabState.value == "perfume") { tabState.value = "perfume" }
            ModePill("Fashion", tabState.value == "fashion") { tabState.value = "fashion" }
        }
    }
    if (tabState.value == "perfume") {
        item(span = { GridItemSpan(maxLineSpan) }) {
            // The chips scroll sideways inside one full-span grid row, so a long category list
            // does not push the products down.
            LazyRow(horizontalArrangement = Arrangement.spacedBy(7.dp)) { categoryChips(catalog, categoryState) }
        }
        item(span = { perfumeHeaderSpan() }) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The count is the filtered size, so a query with no match shows "Parfum (0)".
                SectionTitle("Parfum (${perfumes.size})", Modifier.weight(1f))
                // This chip is never shown as active. It only raises dialogState, which opens the
                // List Perfume dialog from HomeScreen.
                CatChip("📋 List Perfume", false) { dialogState.value = true }
            }
        }
        // An empty filtered list gets a single full-width slot from HomeScreenSlots instead of
        // cards.
        if (perfumes.isEmpty()) {
            item(span = { GridItemSpan(maxLineSpan) }, content = HomeScreenSlots.perfumesNotFound)
        } else {
            // PerfumeGridItem is built over the same filtered list that supplies count, so each
            // index handed to it lies inside that list.
            val perfumeItem = PerfumeGridItem(perfumes, onOpenProduct)
            // Keys come from perfumeKey on each perfume, and each product cell spans one column.
            items(
                count = perfumes.size,
                key = HomeScreenItemsKey({ perfumeKey(it as Perfume) }, perfumes),
                span = HomeScreenItemsSpan({ GridItemSpan(1) }, perfumes),
                contentType = HomeScreenItemsContentType(HomeScreenItemsNullKey(), perfumes),
            ) { perfumeItem(this, it) }
        }
    } else {
        // The title shows the filtered fashion count.
        item(span = { fashionHeaderSpan() }) { SectionTitle("Fashion (${fashion.size})") }
        if (fashion.isEmpty()) {
            item(span = { GridItemSpan(maxLineSpan) }, content = HomeScreenSlots.fashionNotFound)
        } else {
            // FashionGridItem receives the catalog, context, scope, app and checkout callback,
            // since fashion cards carry their own ask and checkout actions.
            val fashionItem = FashionGridItem(fashion, onOpenProduct, catalog, context, scope, app, onCheckout)
            items(
                count = fashion.size,
                key = HomeScreenItemsKey({ fashionKey(it as FashionItem) }, fashion),
                span = HomeScreenItemsSpan({ GridItemSpan(1) }, fashion),
                contentType = HomeScreenItemsContentType(HomeScreenItemsNullKey(), fashion),
            ) { fashionItem(this, it) }
        }
    }
}

// Category filter chips for the LazyRow: fixed "all" and "best seller" chips, then one per category
private fun LazyListScope.categoryChips(data: CatalogData, sel: MutableState<Int>) {
    // The fixed chips use 0 and -1, which HomeScreen's perfume filter reads as "all" and "best
    // sellers". Every other selected value is compared with Perfume.categoryId.
    item {
        CatChip("Semua", sel.value == 0) { sel.value = 0 } // 0 = semua
    }
    item {
        CatChip("🔥 Best Seller", sel.value == -1) { sel.value = -1 } // -1 = best seller
    }
    // One chip per category, in catalog order. A null name shows "-", and a chip is active when
    // the selected value equals its id.
    for (category in data.categories) {
        item {
            CatChip(category.name ?: "-", sel.value == category.id) { sel.value = category.id }
        }
    }
}

// Section headers span both grid columns
private fun LazyGridItemSpanScope.perfumeHeaderSpan(): GridItemSpan = GridItemSpan(maxLineSpan)

/**
 * The letter prefix keeps perfume and fashion keys apart. Id 7 gives "p7" here and "f7" in
 * fashionKey, and grid keys must be unique.
 */
private fun perfumeKey(it: Perfume): Any = "p${it.id}"

private fun LazyGridItemSpanScope.fashionHeaderSpan(): GridItemSpan = GridItemSpan(maxLineSpan)

private fun fashionKey(it: FashionItem): Any = "f${it.id}"

/**
 * Used by the List Perfume dialog's onDismissRequest, such as a back press or a tap outside.
 */
private fun dismiss(visible: MutableState<Boolean>) {
    visible.value = false
}

@Composable
private fun HomeDialogSurface(visible: MutableState<Boolean>, appState: AppState) {
    // Fills the full-width dialog window with a 12 dp inset and rounded paper background.
    Surface(
        Modifier
            .fillMaxSize()
            .padding(12.dp),
        shape = RoundedCornerShape(16.dp),
        color = paper
    ) {
        ListPerfumeSection(visible, appState)
    }
}

// Builds the "List Perfume" section: a title row with a close button,
// followed by a scrollable image of the current catalog list.
@Composable
fun ListPerfumeSection(state: MutableState<Boolean>, appState: AppState) {
    Column {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("List Perfume", style = MaterialTheme.typography.titleLarge)
            // The close surface clears the same MutableState that HomeScreen reads to show the
            // dialog. Its label comes from HomeScreenSlots.
            Surface(onClick={ state.value = false }, shape = RoundedCornerShape(9.dp), color = paperDeep,
                border = BorderStroke(1.dp, Line), content = HomeScreenSlots.closeListLabel)
        }
        // The image can be taller than the dialog, so it sits in a vertically scrolling column.
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            // The model is read from the catalog at composition time. FillWidth scales the image
            // to the dialog width and keeps its aspect ratio for the height.
            AsyncImage(
                model = appState.catalog.value?.listImage,
                contentDescription = "List Perfume",
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth
            )
        }
    }
}

// Greeting, round announcements button, search field and the Info & Promo dialog.
@Composable
private fun HomeHeader(
    userName: String,
    query: String,
    onQueryChange: (String) -> Unit,
) {
    val ctx = LocalContext.current
    // Announcement state is owned by the header itself, separate from HomeScreen's state. The list
    // starts empty and is fetched again on every tap of the round button.
    val showAnnouncements = remember { mutableStateOf(false) }
    val loading = remember { mutableStateOf(false) }
    val announcements = remember { mutableStateOf(emptyList<AnnouncementRow>()) }
    // This scope runs the announcement fetch, so it is cancelled when this header leaves
    // composition.
    val scope = rememberCoroutineScope()
    Column(modifier = Modifier.padding(top = 14.dp, bottom = 4.dp)) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                // A blank or whitespace-only name falls back to "kamu".
                HandNote("halo, ${userName.ifBlank { "kamu" }} ✿", color = Amber, size = 17, rotate = -1f)
                Text(
                    "Syvovik",
                    fontSize = 32.sp,
                    fontWeight = FontWeight.Black,
                    fontFamily = frauncesFamily,
                    color = GreenDeep,
                )
            }
            Surface(
                onClick = {
                    // The scope belongs to this composable, so leaving the screen cancels a
                    // pending fetch. The loader also moves the notification cursor.
                    openAnnouncements(scope, showAnnouncements, loading, announcements, ctx) { c ->
                        HomeHeaderInfoLoader(announcements, c, loading).load()
                        announcements.value
                    }
                },
                modifier = Modifier.size(42.dp),
                shape = CircleShape,
                color = paper,
                border = BorderStroke(1.dp, line),
                content = HomeScreenSlots.bellIcon,
            )
        }
        Spacer(Modifier.height(10.dp))
        // The field is controlled. It shows the query passed in and reports each edit through
        // onQueryChange, which writes HomeScreen's queryState.
        OutlinedTextField(
            value = query,
            onValueChange = onQueryChange,
            modifier = Modifier.fillMaxWidth(),
            placeholder = HomeScreenSlots.searchPlaceholder,
            singleLine = true,
            shape = RoundedCornerShape(13.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = BottleGreen, unfocusedBorderColor = Line,
                focusedContainerColor = Paper, unfocusedContainerColor = Paper,
            ),
        )
    }
    // The dialog's title comes from HomeScreenSlots. Its body reads the same loading and
    // announcements states that the fetch coroutine writes.
    if (showAnnouncements.value) {
        AlertDialog(
            onDismissRequest = { dismissAnnouncements(showAnnouncements) },
            confirmButton = { AnnouncementsCloseButton(showAnnouncements) },
            title = HomeScreenSlots.announcementsTitle,
            text = { AnnouncementsList(loading, announcements) },
            containerColor = Paper,
        )
    }
}

// The home header's announcement list: open and dismiss handlers, the scrolling
// content, the per-announcement item, and the close button.

// Shows the announcements and reloads them in the background.
internal fun openAnnouncements(
    scope: CoroutineScope,
    showAnnouncements: MutableState<Boolean>,
    loading: MutableState<Boolean>,
    announcements: MutableState<List<AnnouncementRow>>,
    context: Context,
    load: suspend (Context) -> List<AnnouncementRow>,
) {
    // Both flags are set before the coroutine starts, so the first frame of the dialog already
    // shows the loading text instead of a stale list.
    showAnnouncements.value = true
    loading.value = true
    scope.launch {
        try {
            announcements.value = load(context)
        } finally {
            loading.value = false
        }
    }
}

/**
 * Only hides the dialog. Any fetch still running keeps going and writes its result to the state.
 */
internal fun dismissAnnouncements(showAnnouncements: MutableState<Boolean>) {
    showAnnouncements.value = false
}

@Composable
fun AnnouncementsList(
    loading: MutableState<Boolean>,
    announcements: MutableState<List<AnnouncementRow>>,
) {
    // The height is capped at 380 dp and the column scrolls, so a long list scrolls inside the
    // dialog instead of growing it.
    Column(
        Modifier
            .fillMaxWidth()
            .heightIn(max = 380.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Order matters. Loading is checked first, so a list from an earlier open is hidden during
        // a new fetch. The empty message only appears once loading is false.
        when {
            loading.value -> {
                Text("Memuat…", color = Muted)
            }
            announcements.value.isEmpty() -> {
                Text(
                    "Belum ada kabar baru. Cek lagi nanti ya ✿",
                    color = Muted,
                )
            }
            else -> {
                // Each announcement sits in its own bordered surface, spaced 10 dp apart.
                announcements.value.forEach { row ->
                    Surface(
                        Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        color = PaperDeep,
                        border = BorderStroke(1.dp, line),
                    ) {
                        AnnouncementItem(row)
                    }
                }
            }
        }
    }
}

@Composable
private fun AnnouncementItem(row: AnnouncementRow) {
    Column(
        Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(3.dp),
    ) {
        // A null title renders as an empty line, so the body and date keep their places.
        Text(
            row.title ?: "",
            color = GreenDeep,
            style = MaterialTheme.typography.titleMedium,
        )
        // The body is shown only when it has non-whitespace text. A null or blank body leaves no
        // gap.
        if (!row.body.isNullOrBlank()) {
            Text(
                row.body.orEmpty(),
                color = Muted,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        // Date part of the timestamp
        Text(
            (row.createdAt ?: "").take(10),
            color = Muted,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

@Composable
fun AnnouncementsCloseButton(showAnnouncements: MutableState<Boolean>) {
    // Sets the same flag as dismissAnnouncements, so the button and a tap outside both close the
    // dialog.
    TextButton(
        onClick = {
            showAnnouncements.value = false
        },
        content = HomeScreenSlots.closeButtonText,
    )
}

// The private BannerCarousel composable shows a pager of banner images that advances on a timer
// and marks the current page with dots.
@Composable
private fun BannerCarousel(banners: List<String>) {
    // pageCount is a lambda over banners.size. An empty list gives zero pages and an empty 300 dp
    // frame.
    val state = rememberPagerState(pageCount = { banners.size })
    // The effect is keyed on the page count, so the timer restarts when the number of banners
    // changes. With fewer than two pages nothing auto-scrolls.
    LaunchedEffect(state.pageCount) {
        if (state.pageCount < 2) {
            return@LaunchedEffect
        }
        // The loop runs until the effect leaves composition. Every 3400 ms it moves one page and
        // wraps modulo the count. With 3 banners, page 2 goes to (2+1)%3 = 0.
        while (true) {
            delay(3400)
            val next = (state.currentPage + 1) % state.pageCount
            // animateScrollToPage suspends until the animation ends, so the next delay starts
            // afterwards. After a manual swipe, the next step counts from the swiped-to page.
            state.animateScrollToPage(next)
        }
    }
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        Surface(
            shape = RoundedCornerShape(16.dp),
            border = BorderStroke(1.dp, line),
            color = paperDeep
        ) {
            HorizontalPager(
                state = state,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(300.dp)
            ) { page ->
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                    // The same image is drawn twice. A blurred, cropped copy fills the frame as a
                    // backdrop, and a Fit copy on top shows the whole banner uncropped. In a Box,
                    // later children draw above earlier ones.
                    AsyncImage(
                        model = banners[page],
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxSize()
                            .blur(26.dp),
                        contentScale = ContentScale.Crop
                    )
                    AsyncImage(
                        model = banners[page],
                        contentDescription = "Banner",
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(vertical = 6.dp),
                        contentScale = ContentScale.Fit
                    )
                }
            }
        }
        // Page dots appear only when there is more than one banner.
        if (banners.size > 1) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(top = 7.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // The current page's dot is 8 dp amber and the others are 6 dp line-coloured.
                // Reading state.currentPage updates them as the pager moves.
                for (i in banners.indices) {
                    Box(
                        Modifier
                            .padding(horizontal = 3.dp)
                            .size(if (state.currentPage == i) 8.dp else 6.dp)
                            .background(
                                if (state.currentPage == i) amber else line,
                                CircleShape
                            )
                    )
                }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ModePill(label: String, active: Boolean, onClick: () -> Unit) {
    // A 999 dp corner radius exceeds half the pill's height, so the ends are fully rounded
    // whatever the label width.
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(999.dp),
        color = if (active) BottleGreen else Paper,
        border = BorderStroke(1.dp, if (active) BottleGreen else Line),
    ) {
        Text(label, Modifier.padding(horizontal = 17.dp, vertical = 9.dp),
            color = if (active) Paper else Muted,
            style = MaterialTheme.typography.labelLarge)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun CatChip(label: String, active: Boolean, onClick: () -> Unit) {
    // Same pill shape as ModePill, but amber when active. maxLines = 1 keeps long category names
    // on one line.
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(999.dp),
        color = if (active) Amber else Paper,
        border = BorderStroke(1.dp, if (active) Amber else Line),
    ) {
        Text(label, Modifier.padding(horizontal = 13.dp, vertical = 7.dp),
            color = if (active) Color(0xFF241A08) else Muted, maxLines = 1,
            style = MaterialTheme.typography.labelMedium)
    }
}

// ───── image placeholder ─────
@Composable
private fun ImgPlaceholder(modifier: Modifier = Modifier) {
    // Shown in perfume cards whose image is null or blank.
    Box(modifier.background(PaperDeep), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text("Ry", color = KraftTagDeep, fontSize = 30.sp, fontWeight = FontWeight.Black,
                fontFamily = FrauncesFamily)
            Text("foto menyusul", color = KraftTagDeep, style = MaterialTheme.typography.labelSmall)
        }
    }
}

@Composable
private fun BestBadge(modifier: Modifier = Modifier) {
    // The badge is tilted by -2 degrees, and its label comes from HomeScreenSlots.
    Surface(
        modifier = modifier.rotate(-2f),
        shape = RoundedCornerShape(4.dp),
        color = Amber,
        content = HomeScreenSlots.bestBadgeLabel,
    )
}

// ───── perfume card ─────
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PerfumeCard(p: Perfume, onClick: () -> Unit) {
    // The whole card is the click target through the Surface's onClick.
    Surface(onClick = onClick, shape = RoundedCornerShape(15.dp), color = Paper, border = BorderStroke(1.dp, Line)) {
        perfumeCardContent(p)
    }
}

@Composable
private fun perfumeCardContent(perfume: Perfume) {
    Column(modifier = Modifier.padding(9.dp)) {
        // gambar kotak
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .clip(RoundedCornerShape(11.dp))
                .background(paperDeep),
        ) {
            val img = perfume.image
            // A null or blank image shows ImgPlaceholder. The greyscale filter applies only to
            // real images, but the sold overlay below covers both.
            if (!img.isNullOrBlank()) {
                AsyncImage(
                    model = img,
                    contentDescription = perfume.name,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize(),
                    colorFilter = if (perfume.stock <= 0)
                        ColorFilter.colorMatrix(ColorMatrix().apply { setToSaturation(0f) }) else null,
                )
            } else {
                ImgPlaceholder(modifier = Modifier.fillMaxSize())
            }
            // The badge is drawn before the sold overlay, so a sold-out best seller's badge sits
            // under the 55% paper veil.
            if (perfume.bestSeller) {
                BestBadge(modifier = Modifier.padding(6.dp))
            }
            // Any stock at or below zero counts as sold out, negative values included.
            if (perfume.stock <= 0) {
                Box(modifier = Modifier.fillMaxSize().background(paper.copy(alpha = 0.55f)),
                    contentAlignment = Alignment.Center) {
                    StampBadge("SOLD")
                }
            }
        }
        Spacer(Modifier.height(8.dp))
        // Setting minLines and maxLines both to 2 gives every card the same title height, so the
        // cards in each row line up.
        Text(perfume.name ?: "-", style = MaterialTheme.typography.titleSmall,
            maxLines = 2, minLines = 2, overflow = TextOverflow.Ellipsis)
        Spacer(Modifier.height(7.dp))
        // The price is formatted by rupiah and shown on a tag tilted by -1 degree.
        KtagPrice(price = rupiah(perfume.price), rotate = -1f)
        Spacer(Modifier.height(5.dp))
        // A stock of 3 shows "sisa 3 botol" in the muted colour. A stock of 0 or less shows "stok
        // habis" in the red stamp colour.
        val stockText = if (perfume.stock > 0) "sisa ${perfume.stock} botol" else "stok habis"
        Text(stockText, style = MaterialTheme.typography.bodySmall,
            color = if (perfume.stock > 0) muted else redStamp)
    }
}

// ---------- kategori: FASHION ----------

@Composable
internal fun FashionCard(
    item: FashionItem,
    onClick: () -> Unit,
    onAsk: () -> Unit,
    onCheckout: () -> Unit,
) {
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(15.dp),
        color = paper,
        border = BorderStroke(1.dp, Line),
    ) {
        // The Surface makes the whole card clickable, while the two action surfaces inside handle
        // ask and checkout separately.
        fashionCardContent(item, onAsk, onCheckout)
    }
}

// Content of one fashion card: the product image with its stamp badge, the title,
// a status line, two action surfaces and an optional size note.
@Composable
fun fashionCardContent(item: FashionItem, onAsk: () -> Unit, onCheckout: () -> Unit) {
    Column(
        modifier = Modifier.padding(9.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // frame kartu: foto produk
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(0.75f)
                .clip(RoundedCornerShape(11.dp))
                .background(PaperDeep),
            contentAlignment = Alignment.TopStart,
        ) {
            // Unlike the perfume card, there is no placeholder here. item.image is passed to
            // AsyncImage as is.
            AsyncImage(
                model = item.image,
                contentDescription = item.name,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
                // sold: gambar dibuat hitam-putih
                colorFilter = if (item.isSold) ColorFilter.colorMatrix(ColorMatrix().apply { setToSaturation(0f) }) else null,
            )
            Box(modifier = Modifier.padding(7.dp)) {
                // Badge text, in order: a sold item shows "SOLD". Category "new" shows "NEW". Any
                // other category is upper-cased with Locale.ROOT, so casing does not depend on the
                // device locale. A null category yields an empty badge.
                StampBadge(if (item.isSold) "SOLD" else if ((item.category ?: "") == "new") "NEW" else (item.category ?: "").uppercase(Locale.ROOT))
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            item.name ?: "-",
            style = MaterialTheme.typography.titleSmall,
            maxLines = 2,
            minLines = 2,
            overflow = TextOverflow.Ellipsis
        )
        Spacer(modifier = Modifier.height(7.dp))
        // The status line follows isSold alone: "sudah terjual" in red stamp colour or "tap untuk
        // checkout" in muted colour.
        Text(
            if (item.isSold) "sudah terjual" else "tap untuk checkout",
            style = MaterialTheme.typography.bodySmall,
            color = if (item.isSold) RedStamp else Muted
        )
        Spacer(modifier = Modifier.height(7.dp))
        // Both action surfaces have weight 1f and split the row width evenly. They are disabled
        // for sold items, so onAsk and onCheckout cannot fire for them.
        Row(
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            verticalAlignment = Alignment.Top
        ) {
            // tombol ke-1: amber, ke-2: hijau
            Surface(onClick = onAsk, modifier = Modifier.weight(1f), shape = RoundedCornerShape(8.dp), color = Amber, enabled = !item.isSold) { FashionCardLabel(item) }
            // The checkout label comes from HomeScreenSlots.
            Surface(onClick = onCheckout, modifier = Modifier.weight(1f), shape = RoundedCornerShape(8.dp), color = BottleGreen, enabled = !item.isSold, content = HomeScreenSlots.checkoutLabel)
        }
        // The size note and its spacer appear only when sizes has non-whitespace text.
        if (!item.sizes.isNullOrBlank()) { Spacer(modifier = Modifier.height(5.dp)); Text("ukuran " + item.sizes, style = MaterialTheme.typography.bodySmall, color = Muted) }
    }
}

// Label on a fashion card: "SOLD" once the item is sold, otherwise a prompt to ask the admin.
@Composable
private fun FashionCardLabel(item: FashionItem) {
    // Reads isSold itself. Because the ask surface is disabled for sold items, "SOLD" appears on a
    // button that does nothing.
    Text(
        if (item.isSold) "SOLD" else "Tanya Admin",
        color = onKraft,
        style = MaterialTheme.typography.labelSmall,
        modifier = Modifier.padding(horizontal = 5.dp, vertical = 8.dp),
        maxLines = 1,
    )
}
