/*
 * Supplies the app's Material 3 text styles, built from font files bundled under res/font. Three
 * font families are declared, and the Typography value maps every Material text role to one
 * family, weight, size and line height. Display, headline and titleLarge roles use FrauncesFamily.
 * The other title, body and label roles use KarlaFamily, with positive letter spacing only on
 * small titles and labels. Line heights run about 4 to 7 sp above font size, for example bodyLarge
 * is 16 sp text on a 23 sp line. HandFamily belongs to no role, so text only gets it by naming it
 * directly.
 */
package com.syvovik.app.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.syvovik.app.R

// ── Font families (res/font) ──────────────────────────────────────────────────
val FrauncesFamily = FontFamily(
    Font(R.font.fraunces_bold,   FontWeight.Bold),
    Font(R.font.fraunces_black,  FontWeight.Black),
)

/**
 * Each weight here is used by some role. Body styles take Normal, labelMedium takes Bold, and the
 * remaining Karla roles take ExtraBold. A style that asks for an undeclared weight, such as
 * Medium, falls back to Compose's nearest-weight font matching over these three faces.
 */
val KarlaFamily = FontFamily(
    Font(R.font.karla_regular,   FontWeight.Normal),
    Font(R.font.karla_bold,      FontWeight.Bold),
    Font(R.font.karla_extrabold, FontWeight.ExtraBold),
)

/**
 * Only a Bold face is declared, so any weight requested with this family resolves to that single
 * file.
 */
val HandFamily = FontFamily(
    Font(R.font.caveat_bold, FontWeight.Bold),
)

// ── Typography ────────────────────────────────────────────────────────────────
val Typography = Typography(
    // Display
    displayLarge = TextStyle(fontFamily = FrauncesFamily, fontWeight = FontWeight.Black, fontSize = 40.sp, lineHeight = 44.sp),
    displayMedium = TextStyle(fontFamily = FrauncesFamily, fontWeight = FontWeight.Black, fontSize = 32.sp, lineHeight = 37.sp),
    displaySmall = TextStyle(fontFamily = FrauncesFamily, fontWeight = FontWeight.Black, fontSize = 27.sp, lineHeight = 32.sp),

    // Headlines
    headlineLarge = TextStyle(fontFamily = FrauncesFamily, fontWeight = FontWeight.Black, fontSize = 24.sp, lineHeight = 29.sp),
    headlineMedium = TextStyle(fontFamily = FrauncesFamily, fontWeight = FontWeight.Bold,  fontSize = 21.sp, lineHeight = 26.sp),
    headlineSmall = TextStyle(fontFamily = FrauncesFamily, fontWeight = FontWeight.Bold,  fontSize = 19.sp, lineHeight = 24.sp),

    // Titles
    titleLarge  = TextStyle(fontFamily = FrauncesFamily, fontWeight = FontWeight.Bold,      fontSize = 18.sp, lineHeight = 23.sp),
    titleMedium = TextStyle(fontFamily = KarlaFamily,    fontWeight = FontWeight.ExtraBold, fontSize = 16.sp, lineHeight = 21.sp),
    titleSmall  = TextStyle(fontFamily = KarlaFamily,    fontWeight = FontWeight.ExtraBold, fontSize = 14.sp, lineHeight = 19.sp, letterSpacing = 0.2.sp),

    // Body text
    bodyLarge  = TextStyle(fontFamily = KarlaFamily, fontWeight = FontWeight.Normal, fontSize = 16.sp,   lineHeight = 23.sp),
    bodyMedium = TextStyle(fontFamily = KarlaFamily, fontWeight = FontWeight.Normal, fontSize = 14.sp,   lineHeight = 20.sp),
    bodySmall  = TextStyle(fontFamily = KarlaFamily, fontWeight = FontWeight.Normal, fontSize = 12.5.sp, lineHeight = 18.sp),

    // Labels
    labelLarge  = TextStyle(fontFamily = KarlaFamily, fontWeight = FontWeight.ExtraBold, fontSize = 14.sp, lineHeight = 18.sp, letterSpacing = 0.3.sp),
    labelMedium = TextStyle(fontFamily = KarlaFamily, fontWeight = FontWeight.Bold,       fontSize = 12.sp, lineHeight = 16.sp, letterSpacing = 0.6.sp),
    labelSmall  = TextStyle(fontFamily = KarlaFamily, fontWeight = FontWeight.ExtraBold,  fontSize = 10.5.sp, lineHeight = 14.sp, letterSpacing = 1.4.sp),
)
