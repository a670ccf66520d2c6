/*
 * Builds a fixed light Material 3 color scheme from the palette constants and applies it, with
 * Typography, to everything wrapped in SyvoVikTheme.
 */
package com.syvovik.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * Roles not listed here keep the lightColorScheme defaults.
 */
private val ButikScheme = lightColorScheme(
    primary = BottleGreen,
    onPrimary = Paper,
    primaryContainer = GreenSoft,
    onPrimaryContainer = GreenDeep,
    secondary = Amber,
    onSecondary = OnKraft,
    secondaryContainer = AmberSoft,
    onSecondaryContainer = OnKraft,
    background = KraftBg,
    onBackground = InkText,
    surface = Paper,
    onSurface = InkText,
    surfaceVariant = PaperDeep,
    onSurfaceVariant = Muted,
    error = RedStamp,
    onError = Paper,
    outline = Line,
)

@Composable
fun SyvoVikTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = ButikScheme,
        typography = Typography,
        content = content
    )
}
