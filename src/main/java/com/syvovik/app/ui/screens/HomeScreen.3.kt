package com.syvovik.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.syvovik.app.AppState
import com.syvovik.app.ui.theme.Line
import com.syvovik.app.ui.theme.PaperDeep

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
            // Closing only sets the shared flag to false. The caller owns that flag and decides
            // whether this section is shown.
            Surface(onClick={ state.value = false }, shape = RoundedCornerShape(9.dp), color = PaperDeep,
                border = BorderStroke(1.dp, Line)) { Icon(Icons.Default.ArrowBack,
                "Tutup", Modifier.padding(8.dp)) }
        }
        // FillWidth scales the image to the screen width and keeps its aspect ratio, so a tall
        // list can exceed the screen. The vertical scroll makes all of it reachable.
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            // This model is null whenever no catalog is loaded or it has no list image; no
            // placeholder or fallback is set, so the area stays empty until a URL arrives.
            AsyncImage(
                model = appState.catalog.value?.listImage,
                contentDescription = "List Perfume",
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth
            )
        }
    }
}
