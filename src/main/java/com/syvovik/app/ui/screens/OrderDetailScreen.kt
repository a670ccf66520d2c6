/*
 * Shows one order fetched by id, with its items, total, delivery details, a bank-transfer payment
 * panel and a WhatsApp contact button. The order is loaded inside a LaunchedEffect keyed on a
 * reload counter, so bumping that counter re-runs the fetch. A system content picker hands the
 * chosen image to uploadPaymentProof, which is given the uploading, message and reload states. The
 * body renders one of three states: a skeleton while nothing has arrived, the error text, or the
 * order content.
 */
package com.syvovik.app.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.syvovik.app.AppState
import com.syvovik.app.api.ApiClient
import com.syvovik.app.api.OrderRow
import com.syvovik.app.api.apiErrorMessage
import com.syvovik.app.ui.components.HandNote
import com.syvovik.app.ui.components.KtagPrice
import com.syvovik.app.ui.components.RyGreenButton
import com.syvovik.app.ui.components.RyPrimaryButton
import com.syvovik.app.ui.components.SectionTitle
import com.syvovik.app.ui.components.SoftSkeleton
import com.syvovik.app.ui.components.StampBadge
import com.syvovik.app.ui.components.rupiah
import com.syvovik.app.ui.theme.amber
import com.syvovik.app.ui.theme.frauncesFamily
import com.syvovik.app.ui.theme.greenDeep
import com.syvovik.app.ui.theme.line
import com.syvovik.app.ui.theme.muted
import com.syvovik.app.ui.theme.paper
import com.syvovik.app.ui.theme.paperDeep
import com.syvovik.app.ui.theme.successGreen
import kotlinx.coroutines.launch

/**
 * Composable that fetches the order with the given id and renders it; onBack is called only from
 * the round back button in the header.
 */
@Composable
fun OrderDetailScreen(app: AppState, id: Int, onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val clipboard = LocalClipboardManager.current
    // order and error start null, and that pair of nulls is what the body reads as still loading.
    var order by remember { mutableStateOf<OrderRow?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // These three are kept as MutableState objects rather than only as delegated vars, so the
    // objects themselves can be passed to uploadPaymentProof while this screen reads their values
    // through the delegates.
    val uploadingState = remember { mutableStateOf(false) }
    val uploading by uploadingState
    val uploadMsgState = remember { mutableStateOf<String?>(null) }
    val uploadMsg by uploadMsgState
    val reloadState = remember { mutableStateOf(0) }
    val reload by reloadState

    // Runs on first composition and again whenever reload changes value, so any change to the
    // counter triggers a fresh fetch. A response with success false stores its message, and a
    // thrown exception is turned into text by apiErrorMessage.
    LaunchedEffect(reload) {
        try {
            // app.bearer() is called on every run, so each fetch uses whatever value it returns at
            // that moment.
            val r = ApiClient.api.orderDetail(app.bearer(), id)
            if (r.success) order = r.data else error = r.message
        } catch (e: Throwable) { error = apiErrorMessage(e) }
    }

    // GetContent delivers a null uri when the user backs out of the picker, and in that case no
    // upload is started.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            // The states let uploadPaymentProof drive the button spinner and the message, and refetch
            // the order when it finishes.
            scope.launch { uploadPaymentProof(context, uri, id, app, uploadingState, uploadMsgState, reloadState) }
        }
    }

    // The whole page scrolls as one column, so long item lists or the proof image push the buttons
    // further down instead of being clipped.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Circular back button with a fixed 40dp size that calls onBack.
            Surface(onClick = onBack, shape = CircleShape, color = paper, border = BorderStroke(1.dp, line), modifier = Modifier.size(40.dp)) {
                Box(contentAlignment = Alignment.Center) { Text("‹", style = MaterialTheme.typography.titleLarge) }
            }
            SectionTitle("Pesanan #$id")
        }

        // Copied into a local val because order is a delegated var, which Kotlin cannot smart-cast
        // to non-null in the branches below.
        val o = order
        // An error takes precedence over an order, and the skeleton with 3 rows shows only while
        // both are null.
        if (o == null && error == null) SoftSkeleton(3)
        else if (error != null) Text(error ?: "", color = MaterialTheme.colorScheme.error)
        else if (o != null) {
            Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
                Column {
                    // Keeps the first 16 characters and swaps 'T' for a space, so a value shaped
                    // like yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd HH:mm. A null createdAt shows an
                    // empty line.
                    Text((o.createdAt ?: "").take(16).replace('T', ' '), color = muted, style = MaterialTheme.typography.bodySmall)
                    Text(o.paymentMethod ?: "-", style = MaterialTheme.typography.titleMedium)
                }
                StampBadge(o.paymentStatus ?: "-")
            }

            Surface(shape = RoundedCornerShape(14.dp), color = paper, border = BorderStroke(1.dp, line)) {
                Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(7.dp)) {
                    HandNote("isi paketmu ✿", Modifier, amber, 15, 0f)
                    // One row per item. The name has weight 1f so it takes the leftover width and
                    // wraps, which keeps the subtotal pinned to the right edge.
                    o.items.forEach {
                        Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween) {
                            Text("${it.qty}× ${it.name}", style = MaterialTheme.typography.bodyMedium, modifier = Modifier.weight(1f))
                            Text(rupiah(it.subtotal), style = MaterialTheme.typography.bodyMedium)
                        }
                    }
                    Spacer(Modifier.height(2.dp))
                    Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
                        // The total is formatted by rupiah and drawn with KtagPrice, separately
                        // from the per-item subtotals.
                        Text("Total", style = MaterialTheme.typography.titleMedium); KtagPrice(rupiah(o.total), Modifier, 1.5f, true)
                    }
                }
            }

            Surface(shape = RoundedCornerShape(14.dp), color = paper, border = BorderStroke(1.dp, line)) {
                Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text("Dikirim ke", color = muted, style = MaterialTheme.typography.titleSmall)
                    Text(o.customerName ?: "-", style = MaterialTheme.typography.titleMedium)
                    Text(o.address ?: "-", color = muted, style = MaterialTheme.typography.bodyMedium)
                    // The note line is added only when notes is neither null nor blank, so
                    // whitespace-only notes produce nothing.
                    if (!o.notes.isNullOrBlank()) HandNote("catatan: ${o.notes}", Modifier, muted, 15, 0f)
                }
            }

            // The transfer panel appears only when paymentMethod equals "BCA" exactly. Any other
            // value, including a different letter case, hides it.
            if (o.paymentMethod == "BCA") {
                Surface(shape = RoundedCornerShape(14.dp), color = paperDeep, border = BorderStroke(1.dp, line)) {
                    Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text("Pembayaran — Transfer BCA", style = MaterialTheme.typography.titleSmall)
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                            Text(o.bcaAccount ?: "1234567890", color = greenDeep, fontSize = 24.sp, fontWeight = FontWeight.Black, fontFamily = frauncesFamily)
                            // Copies the same fallback expression that the text above displays, so
                            // the copied value always matches what the user sees.
                            Surface(onClick = { clipboard.setText(AnnotatedString(o.bcaAccount ?: "1234567890")) }, shape = RoundedCornerShape(8.dp), color = paper, border = BorderStroke(1.dp, line)) {
                                Text("Salin", modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp), style = MaterialTheme.typography.labelLarge)
                            }
                        }
                        // The proof image needs both hasProof and a non-blank proofUrl. If either
                        // is missing, only the account row and the button remain.
                        if (o.hasProof && !o.proofUrl.isNullOrBlank()) {
                            Text("Bukti transfer kamu:", color = muted, style = MaterialTheme.typography.bodySmall)
                            AsyncImage(model = o.proofUrl, contentDescription = "Bukti transfer",
                                contentScale = ContentScale.Crop,
                                modifier = Modifier.fillMaxWidth().height(190.dp).clip(RoundedCornerShape(11.dp)).background(paper))
                            // Shown under the image only while the payment is still PENDING.
                            if (o.paymentStatus == "PENDING") HandNote("lagi dicek admin ya ✿", Modifier, amber, 15)
                        }
                        // The upload button exists only while PENDING. Its label switches on
                        // hasProof, and its spinner follows uploading, which uploadPaymentProof
                        // updates.
                        if (o.paymentStatus == "PENDING") {
                            RyPrimaryButton(
                                text = if (o.hasProof) "Ganti bukti transfer" else "Upload bukti transfer",
                                modifier = Modifier.fillMaxWidth(),
                                onClick = { picker.launch("image/*") }, loading = uploading,
                            )
                        }
                        // Any non-null uploadMsg is shown in successGreen whatever its content,
                        // and it stays until the state is changed again.
                        uploadMsg?.let { Text(it, color = successGreen, style = MaterialTheme.typography.bodySmall) }
                    }
                }
            }

            // The phone number comes from the loaded catalog, with a fixed literal used when the
            // catalog or its whatsapp field is null.
            RyGreenButton(
                text = "Tanya admin (WA)", modifier = Modifier.fillMaxWidth(),
                onClick = {
                    val wa = app.catalog.value?.whatsapp ?: "6281200000000"
                    val text = Uri.encode("Halo Syvovik, mau tanya pesanan #${o.id}")
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/$wa?text=$text")))
                },
            )
            // Bottom spacing so the last button does not sit flush against the end of the scroll
            // area.
            Spacer(Modifier.height(24.dp))
        }
    }
}
