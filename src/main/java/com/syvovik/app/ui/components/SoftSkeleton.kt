/*
 * Draws count grey rounded blocks in a padded column as a loading placeholder.
 */
package com.syvovik.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syvovik.app.ui.theme.PaperDeep

/** Loading placeholder: count soft blocks standing in for cards. */
@Composable
fun SoftSkeleton(count: Int) {
    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(11.dp)) {
        // A count of 0 or less draws no blocks, leaving only the 16dp padding.
        repeat(count) {
            // Each block is full width and 96dp high, with 15dp corners, and the blocks sit 11dp
            // apart.
            Box(Modifier.fillMaxWidth().height(96.dp).background(PaperDeep, RoundedCornerShape(15.dp)))
        }
    }
}
