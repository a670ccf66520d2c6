package com.syvovik.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvovik.app.api.Perfume
import com.syvovik.app.ui.theme.Amber
import com.syvovik.app.ui.theme.BottleGreen
import com.syvovik.app.ui.theme.FrauncesFamily
import com.syvovik.app.ui.theme.KraftTagDeep
import com.syvovik.app.ui.theme.Line
import com.syvovik.app.ui.theme.Muted
import com.syvovik.app.ui.theme.Paper
import com.syvovik.app.ui.theme.PaperDeep

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ModePill(label: String, active: Boolean, onClick: () -> Unit) {
    // A 999.dp radius is larger than half of any chip's height, so the corners clamp into a full
    // pill. When active, the border takes the fill colour, so the outline disappears.
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(999.dp),
        color = if (active) BottleGreen else Paper,
        border = BorderStroke(1.dp, if (active) BottleGreen else Line),
    ) {
        Text(label, Modifier.padding(horizontal = 17.dp, vertical = 9.dp),
            color = if (active) Paper else Muted,
            style = MaterialTheme.typography.labelLarge)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun CatChip(label: String, active: Boolean, onClick: () -> Unit) {
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(999.dp),
        color = if (active) Amber else Paper,
        border = BorderStroke(1.dp, if (active) Amber else Line),
    ) {
        // maxLines = 1 stops a long category name from wrapping, so this chip is never taller than
        // its neighbours. Extra text is cut off instead.
        Text(label, Modifier.padding(horizontal = 13.dp, vertical = 7.dp),
            color = if (active) Color(0xFF241A08) else Muted, maxLines = 1,
            style = MaterialTheme.typography.labelMedium)
    }
}

// ───── image placeholder ─────
@Composable
private fun ImgPlaceholder(modifier: Modifier = Modifier) {
    // The Box has no size of its own. Unless the caller's modifier sets one, it shrinks to fit its
    // two text lines.
    Box(modifier.background(PaperDeep), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text("Ry", color = KraftTagDeep, fontSize = 30.sp, fontWeight = FontWeight.Black,
                fontFamily = FrauncesFamily)
            Text("foto menyusul", color = KraftTagDeep, style = MaterialTheme.typography.labelSmall)
        }
    }
}

@Composable
private fun BestBadge(modifier: Modifier = Modifier) {
    // The -2f rotation changes only drawing, not layout, so the tilted corners can overlap
    // whatever sits next to the badge.
    Surface(
        modifier = modifier.rotate(-2f),
        shape = RoundedCornerShape(4.dp),
        color = Amber,
    ) {
        bestBadgeContent()
    }
}

// ───── perfume card ─────
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PerfumeCard(p: Perfume, onClick: () -> Unit) {
    Surface(onClick = onClick, shape = RoundedCornerShape(15.dp), color = Paper, border = BorderStroke(1.dp, Line)) {
        perfumeCardContent(p)
    }
}
