package com.syvovik.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syvovik.app.AppState
import com.syvovik.app.api.AnnouncementRow
import com.syvovik.app.api.FashionItem
import com.syvovik.app.ui.theme.OnKraft

// Label on a fashion card: "SOLD" once the item is sold, otherwise a prompt to ask the admin.
@Composable
private fun FashionCardLabel(item: FashionItem) {
    // maxLines = 1 stops a long label from wrapping and making the card taller.
    Text(
        if (item.isSold()) "SOLD" else "Tanya Admin",
        color = OnKraft,
        style = MaterialTheme.typography.labelSmall,
        modifier = Modifier.padding(horizontal = 5.dp, vertical = 8.dp),
        maxLines = 1,
    )
}

@Composable
fun HomeScreen(
    state: AppState,
    onOpenProduct: (String, Int) -> Unit,
    onOpenCart: () -> Unit,
    onOpenRegions: () -> Unit,
) {
    // Held with remember, so search and category survive recomposition but reset when HomeScreen
    // leaves composition or the activity is recreated.
    var search by remember { mutableStateOf("") }
    var category by remember { mutableStateOf("") }
}

@Composable
private fun HomeHeader(
    title: String,
    subtitle: String,
    onSearch: (String) -> Unit,
) {
    // Starts as an empty list, so the header first composes with no announcements.
    var announcements by remember { mutableStateOf(emptyList<AnnouncementRow>()) }
}
