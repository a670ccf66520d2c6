/*
 * Holds one bottom-bar tab: its route, label and two icons.
 */
package com.syvovik.app.ui.components

import androidx.compose.ui.graphics.vector.ImageVector

data class RyTab(val route: String, val label: String, val icon: ImageVector, val iconActive: ImageVector)
