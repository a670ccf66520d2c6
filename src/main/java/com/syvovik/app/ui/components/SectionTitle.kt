/*
 * Shows a heading in the deep green colour and the headlineSmall style, passing the caller's
 * modifier straight to the Text.
 */
package com.syvovik.app.ui.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.syvovik.app.ui.theme.GreenDeep

@Composable
fun SectionTitle(text: String, modifier: Modifier = Modifier) {
    Text(text, modifier, color = GreenDeep, style = MaterialTheme.typography.headlineSmall)
}
