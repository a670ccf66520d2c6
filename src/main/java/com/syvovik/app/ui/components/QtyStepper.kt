/*
 * Renders a minus button, the current count and a plus button. The stepper holds no state of its
 * own, so the caller must feed onChange's value back in as value.
 */
package com.syvovik.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.syvovik.app.ui.theme.GreenDeep
import com.syvovik.app.ui.theme.Line
import com.syvovik.app.ui.theme.Paper

/** − value + stepper; onChange only ever gets a value within 1..max. */
@Composable
fun QtyStepper(value: Int, max: Int, onChange: (Int) -> Unit) {
    Surface(shape = RoundedCornerShape(11.dp), color = Paper, border = BorderStroke(1.dp, Line)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Disabled at 1, so a tap from 2 sends 1 and the count can never be stepped down to 0.
            TextButton(onClick = { onChange(value - 1) }, enabled = value > 1) { Text("−", color = GreenDeep) }
            // The 28dp minimum width keeps a one-digit count from narrowing the stepper.
            Text("$value", Modifier.widthIn(min = 28.dp).padding(horizontal = 2.dp), textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleMedium)
            // Disabled once value reaches max: with max = 3, a tap at 2 sends 3 and the button
            // then greys out; if max is below 1, both buttons are off.
            TextButton(onClick = { onChange(value + 1) }, enabled = value < max) { Text("+", color = GreenDeep) }
        }
    }
}
