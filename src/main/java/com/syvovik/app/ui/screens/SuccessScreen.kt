/*
 * Shows the confirmation screen for a just-placed order, identified by orderId. It reads the
 * shop's BCA account and WhatsApp number from app.catalog, and app.lastOrderWasBca chooses the
 * payment block: a bank-transfer card with a copy button, or a cash-on-delivery note. A tilted
 * stamp badge springs into place when the screen first appears. The screen leaves through the
 * onSeeOrder and onHome callbacks, while the WhatsApp button opens an external link through the
 * Android context.
 */
package com.syvovik.app.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvovik.app.AppState
import com.syvovik.app.ui.components.HandNote
import com.syvovik.app.ui.components.RyGreenButton
import com.syvovik.app.ui.components.RyOutlineButton
import com.syvovik.app.ui.components.RyPrimaryButton
import com.syvovik.app.ui.theme.amber
import com.syvovik.app.ui.theme.frauncesFamily
import com.syvovik.app.ui.theme.greenDeep
import com.syvovik.app.ui.theme.line
import com.syvovik.app.ui.theme.muted
import com.syvovik.app.ui.theme.paper
import com.syvovik.app.ui.theme.paperDeep
import com.syvovik.app.ui.theme.successGreen

@Composable
fun SuccessScreen(app: AppState, orderId: Int, onSeeOrder: () -> Unit, onHome: () -> Unit) {
    val ctx = LocalContext.current
    val clip = LocalClipboardManager.current
    // The Elvis operator covers both a null catalog value and a null bcaAccount, so the transfer
    // card always has a string to show and copy.
    val bca = app.catalog.value?.bcaAccount ?: "1234567890"
    // This value goes unencoded into the wa.me path below, unlike the message text, so it is used
    // exactly as the catalog supplies it.
    val whatsapp = app.catalog.value?.whatsapp ?: "620000000000"
    // The stamp starts enlarged and springs down to normal size once shown.
    var stamped by remember { mutableStateOf(false) }
    // The target is 1f once stamped and 1.9f before that. A damping ratio of 0.5 is underdamped,
    // so the scale dips a little below 1 before it settles, which gives the bounce.
    val scale by animateFloatAsState(
        if (stamped) 1f else 1.9f, spring(dampingRatio = .5f), label = "stamp")
    // Keyed on Unit, so it runs once when the screen enters composition. Setting stamped only
    // after the first frame makes the animation start from 1.9f instead of starting at rest. Plain
    // remember is lost on a configuration change, so the stamp plays again after one.
    LaunchedEffect(Unit) { stamped = true }

    // The padding comes after verticalScroll in the chain, so it sits inside the scrolled content
    // and scrolls with it.
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(22.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(34.dp))
        // The badge is tilted 4 degrees counter-clockwise and scaled about its centre by the
        // animated value.
        Surface(
            Modifier.rotate(-4f).scale(scale),
            shape = RoundedCornerShape(10.dp), color = paper,
            border = BorderStroke(2.5.dp, successGreen)
        ) {
            Text("✓ PESANAN DITERIMA", color = successGreen, fontWeight = FontWeight.Black,
                fontFamily = FontFamily.Monospace, fontSize = 16.sp, letterSpacing = 2.sp,
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 14.dp))
        }
        Spacer(Modifier.height(14.dp))
        Text("Pesanan #$orderId", style = MaterialTheme.typography.headlineMedium)
        HandNote("makasih ya, sudah dicatat di buku toko ✿", color = amber, size = 17)

        Spacer(Modifier.height(22.dp))
        // lastOrderWasBca is read as Compose state, so this branch recomposes if the value changes
        // while the screen is shown.
        if (app.lastOrderWasBca.value) {
            Surface(
                Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp), color = paperDeep,
                border = BorderStroke(1.dp, line)
            ) {
                Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("Transfer ke BCA", style = MaterialTheme.typography.titleMedium)
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        Text(bca, color = greenDeep, fontSize = 27.sp, fontWeight = FontWeight.Black, fontFamily = frauncesFamily)
                        // Copies the same bca string shown beside it, including the fallback when
                        // the catalog has no account.
                        Surface(onClick = { clip.setText(AnnotatedString(bca)) },
                            shape = RoundedCornerShape(8.dp), color = paper,
                            border = BorderStroke(1.dp, line)) {
                            Text("salin", color = muted, fontFamily = FontFamily.Monospace, fontSize = 11.sp,
                                modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp))
                        }
                    }
                    Text("Setelah transfer, upload bukti di halaman pesanan — atau konfirmasi lewat WhatsApp.",
                        color = muted, style = MaterialTheme.typography.bodyMedium)
                }
            }
            Spacer(Modifier.height(12.dp))
        } else {
            Text("Metode: COD — siapkan pembayaran saat pesanan sampai.",
                color = muted, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyMedium)
            Spacer(Modifier.height(12.dp))
        }

        RyPrimaryButton("Lihat pesanan saya", Modifier.fillMaxWidth(), onClick = { onSeeOrder() })
        Spacer(Modifier.height(9.dp))
        // Only the message is percent-encoded by Uri.encode. For order 12, "#12" becomes "%2312"
        // and each space becomes "%20", so the '#' is not read as the start of a URL fragment.
        RyGreenButton("Konfirmasi via WhatsApp", Modifier.fillMaxWidth(), onClick = {
            val text = Uri.encode("Halo Syvovik, saya sudah pesan #$orderId")
            ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/$whatsapp?text=$text")))
        })
        Spacer(Modifier.height(9.dp))
        // Unlike the WhatsApp button, this button and "Lihat pesanan saya" only call back to the
        // caller and start no activity themselves.
        RyOutlineButton("Belanja lagi", Modifier.fillMaxWidth(), onClick = { onHome() })
        Spacer(Modifier.height(30.dp))
    }
}
