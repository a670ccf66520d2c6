/*
 * Draws one line of bold text in the handwritten family, with an optional tilt that the caller
 * gives in degrees.
 */
package com.syvovik.app.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.syvovik.app.ui.theme.HandFamily
import com.syvovik.app.ui.theme.Muted

/** Handwritten note in HandFamily, tilted by rotate degrees (drawing only, not layout). */
@Composable
fun HandNote(text: String, modifier: Modifier = Modifier, color: Color = Muted, size: Int = 16, rotate: Float = 0f) {
    // size is read as sp, so the default 16 becomes 16.sp and follows the user's font scale.
    Text(
        text,
        modifier = modifier.rotate(rotate),
        color = color,
        fontSize = size.sp,
        fontFamily = HandFamily,
        fontWeight = FontWeight.Bold,
    )
}
