/*
 * Holds the app's three button styles, all with 13dp corners and labelLarge text: the amber
 * primary, which can show a spinner, a filled green one and an outlined paper one. Only the
 * primary takes enabled and loading; the other two are always tappable.
 */
package com.syvovik.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syvovik.app.ui.theme.Amber
import com.syvovik.app.ui.theme.BottleGreen
import com.syvovik.app.ui.theme.GreenDeep
import com.syvovik.app.ui.theme.Line
import com.syvovik.app.ui.theme.OnKraft
import com.syvovik.app.ui.theme.Paper
import com.syvovik.app.ui.theme.PaperDeep
import com.syvovik.app.ui.theme.Muted

/** Main call to action (amber); while loading it shows a spinner and takes no taps. */
@Composable
fun RyPrimaryButton(text: String, modifier: Modifier = Modifier, enabled: Boolean = true, loading: Boolean = false, onClick: () -> Unit) {
    // enabled && !loading means a loading button ignores taps even when enabled is true, so one
    // submit cannot be tapped again while it runs; the disabled colours then apply.
    Button(
        onClick = onClick,
        modifier = modifier.height(50.dp),
        enabled = enabled && !loading,
        shape = RoundedCornerShape(13.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Amber, contentColor = OnKraft,
            disabledContainerColor = PaperDeep, disabledContentColor = Muted,
        ),
    ) {
        // The 20dp spinner replaces the label, so the button keeps its 50dp height, but its width
        // may change unless the caller fixes it.
        if (loading) CircularProgressIndicator(Modifier.size(20.dp), color = OnKraft, strokeWidth = 2.dp)
        else Text(text, style = MaterialTheme.typography.labelLarge)
    }
}

/**
 * Secondary filled button, 48dp tall, green with paper text; it has no enabled or loading
 * parameter.
 */
@Composable
fun RyGreenButton(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = modifier.height(48.dp),
        shape = RoundedCornerShape(13.dp),
        colors = ButtonDefaults.buttonColors(containerColor = BottleGreen, contentColor = Paper),
    ) { Text(text, style = MaterialTheme.typography.labelLarge) }
}

/**
 * Outline button on a paper fill with a 1dp Line border, 48dp tall like the green one.
 */
@Composable
fun RyOutlineButton(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.height(48.dp),
        shape = RoundedCornerShape(13.dp),
        border = BorderStroke(1.dp, Line),
        colors = ButtonDefaults.outlinedButtonColors(containerColor = Paper, contentColor = GreenDeep),
    ) { Text(text, style = MaterialTheme.typography.labelLarge) }
}
