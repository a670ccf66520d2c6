/*
 * Draws short text as a red-bordered, red-lettered label on paper, always tilted 3 degrees
 * anticlockwise.
 */
package com.syvovik.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.unit.dp
import com.syvovik.app.ui.theme.Paper
import com.syvovik.app.ui.theme.RedStamp

/** Rubber-stamp label (SOLD, NEW, PENDING, ...). */
@Composable
fun StampBadge(text: String) {
    // The tilt is fixed at -3 degrees and the badge takes no modifier, so callers can place it
    // only through their own layout.
    Surface(Modifier.rotate(-3f), shape = RoundedCornerShape(4.dp), color = Paper, border = BorderStroke(1.5.dp, RedStamp)) {
        Text(text, Modifier.padding(horizontal = 7.dp, vertical = 2.dp), color = RedStamp, style = MaterialTheme.typography.labelSmall)
    }
}
