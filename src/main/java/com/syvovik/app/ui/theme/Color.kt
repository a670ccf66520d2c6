package com.syvovik.app.ui.theme

import androidx.compose.ui.graphics.Color

// Warm backgrounds
val KraftBg      = Color(0xFFF4EDE0)   // app background — krem
/**
 * Also onPrimary and onError in the theme scheme.
 */
val Paper        = Color(0xFFFFFDF9)   // surfaces/cards — putih hangat
val PaperDeep    = Color(0xFFF6EEDD)   // contained blocks — krem muda
val InkText      = Color(0xFF2A241C)   // teks utama — gelap hangat
/**
 * Doubles as onSurfaceVariant.
 */
val Muted        = Color(0xFF8A7F6E)   // teks sekunder
/**
 * Serves as the scheme's outline colour.
 */
val Line         = Color(0xFFE4D9C6)   // garis pembatas

// Primary — Butik Green (brand)
val BottleGreen  = Color(0xFF274C3B)
val GreenDeep    = Color(0xFF1C3A2C)
val GreenSoft    = Color(0xFFDFE9E0)

// Secondary — Amber
val Amber        = Color(0xFFC8801F)
val AmberBright  = Color(0xFFE8A94C)
val AmberSoft    = Color(0xFFF3E2C8)

// Kraft
val KraftTag      = Color(0xFFD9BE93)
val KraftTagDeep  = Color(0xFFB99B66)
/**
 * Used for text on both secondary and secondaryContainer.
 */
val OnKraft       = Color(0xFF3A2B10)

// Semantic
val RedStamp      = Color(0xFFB4372E)
val SuccessGreen  = Color(0xFF3E7C55)
val BlueStamp     = Color(0xFF3A6EA5)
