package com.syvovik.app.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syvovik.app.api.AnnouncementRow
import com.syvovik.app.ui.theme.GreenDeep
import com.syvovik.app.ui.theme.Line
import com.syvovik.app.ui.theme.Muted
import com.syvovik.app.ui.theme.PaperDeep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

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
    showAnnouncements.value = true
    // Loading is raised before the launch, so the very next frame shows the loading text instead
    // of the previous list.
    loading.value = true
    scope.launch {
        try {
            announcements.value = load(context)
        } finally {
            // In finally so that loading clears even when load throws; on failure the previous
            // list is kept and the exception is not caught here.
            loading.value = false
        }
    }
}

internal fun dismissAnnouncements(showAnnouncements: MutableState<Boolean>) {
    showAnnouncements.value = false
}

@Composable
fun HomeHeaderContent(
    loading: MutableState<Boolean>,
    announcements: MutableState<List<AnnouncementRow>>,
) {
    // Height is capped at 380dp; longer lists scroll inside this column.
    Column(
        Modifier
            .fillMaxWidth()
            .heightIn(max = 380.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Loading is checked first, so a stale list stays hidden during every reload.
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
                announcements.value.forEach { row ->
                    Surface(
                        Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        color = PaperDeep,
                        border = BorderStroke(1.dp, Line),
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
    // The last line keeps the first ten characters of createdAt; shorter values show whole, and
    // null gives an empty line.
    Column(
        Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(3.dp),
    ) {
        Text(
            row.title ?: "",
            color = GreenDeep,
            style = MaterialTheme.typography.titleMedium,
        )
        // A null or blank body adds no line. The title is always shown, even when it is empty.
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
fun HomeHeaderButton(showAnnouncements: MutableState<Boolean>) {
    // Does the same as dismissAnnouncements.
    TextButton(
        onClick = {
            showAnnouncements.value = false
        },
    ) {
        Text("Tutup")
    }
}
