/*
 * Stacks an emoji, a title and a message in a full-width centred column, spaced 6dp apart, for
 * places where a list has nothing to show.
 */
package com.syvovik.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvovik.app.ui.theme.GreenDeep
import com.syvovik.app.ui.theme.Muted

/** Centred note for an empty or failed list: a big emoji, a title and a short message. */
@Composable
fun EmptyNote(emoji: String, title: String, message: String) {
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 28.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // The emoji is set at 40sp with no style, so it does not follow the theme's typography.
        Text(emoji, fontSize = 40.sp)
        Text(title, color = GreenDeep, style = MaterialTheme.typography.titleLarge, textAlign = TextAlign.Center)
        // Title and message are centred as text too, so lines that wrap stay centred, not just the
        // block.
        Text(message, color = Muted, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)
    }
}
