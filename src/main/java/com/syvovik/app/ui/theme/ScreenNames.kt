/*
 * Gives each theme colour and the display font a lower-case top-level alias, assigned once when
 * the file's class is initialised.
 */
package com.syvovik.app.ui.theme

// The screens' own spellings of the colours in Color.kt and the display font in Type.kt, each the
// same value as its capitalised twin. They stand in their own file because on the JVM `amber` and
// `Amber` in one file would both compile to the getter getAmber().
val kraftBg = KraftBg
val paper = Paper
val paperDeep = PaperDeep
val muted = Muted
val line = Line
val bottleGreen = BottleGreen
val greenDeep = GreenDeep
val greenSoft = GreenSoft
val amber = Amber
val kraftTagDeep = KraftTagDeep
val onKraft = OnKraft
val redStamp = RedStamp
val successGreen = SuccessGreen
val frauncesFamily = FrauncesFamily
