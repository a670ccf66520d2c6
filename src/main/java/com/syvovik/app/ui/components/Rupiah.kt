/*
 * Groups a whole amount into dots every three digits, behind an Rp prefix.
 */
package com.syvovik.app.ui.components

/** Formats an amount the Indonesian way: 150000 -> "Rp 150.000". */
fun rupiah(amount: Long): String {
    // -1234567: abs and reverse give 7654321, the chunks join as 765.432.1, and reversing back
    // gives 1.234.567.
    val digits = kotlin.math.abs(amount).toString().reversed().chunked(3).joinToString(".").reversed()
    return (if (amount < 0) "-Rp " else "Rp ") + digits
}
