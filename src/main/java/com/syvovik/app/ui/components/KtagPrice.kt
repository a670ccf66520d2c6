/*
 * Wraps a preformatted price string, such as one from rupiah, in a small kraft-coloured rounded
 * tag; big switches both the padding and the text style.
 */
package com.syvovik.app.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.unit.dp
import com.syvovik.app.ui.theme.KraftTag
import com.syvovik.app.ui.theme.OnKraft

/** Kraft paper price tag, tilted by rotate degrees; big for totals. */
@Composable
fun KtagPrice(price: String, modifier: Modifier = Modifier, rotate: Float = 0f, big: Boolean = false) {
    // The rotation sits on the Surface, so the tag's background and its text turn together.
    Surface(modifier.rotate(rotate), shape = RoundedCornerShape(5.dp), color = KraftTag) {
        // big = true gives 12×6dp padding and titleMedium; false gives 8×3dp and labelLarge.
        Text(
            price,
            Modifier.padding(horizontal = if (big) 12.dp else 8.dp, vertical = if (big) 6.dp else 3.dp),
            color = OnKraft,
            style = if (big) MaterialTheme.typography.titleMedium else MaterialTheme.typography.labelLarge,
        )
    }
}
