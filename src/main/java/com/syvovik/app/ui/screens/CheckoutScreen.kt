/*
 * Renders a checkout form that collects recipient details and a payment method, shows a cart
 * summary, and submits an order. Field values live in remembered Compose state, with name and
 * phone seeded from the app's user data. The submit lambda reads that state and the cart, calls
 * the order API on a coroutine, and only after a confirmed order id records the payment method,
 * clears the cart, reloads the catalog and passes the id to onSuccess. PayCard shows one
 * selectable option, while the caller keeps the shared method value. Server and exception errors
 * both end up in error, which is shown above the button.
 */
package com.syvovik.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.syvovik.app.AppState
import com.syvovik.app.api.ApiClient
import com.syvovik.app.api.OrderCreateReq
import com.syvovik.app.api.OrderItemReq
import com.syvovik.app.api.apiErrorMessage
import com.syvovik.app.ui.components.HandNote
import com.syvovik.app.ui.components.KtagPrice
import com.syvovik.app.ui.components.RyPrimaryButton
import com.syvovik.app.ui.components.SectionTitle
import com.syvovik.app.ui.components.rupiah
import com.syvovik.app.ui.theme.amber
import com.syvovik.app.ui.theme.bottleGreen
import com.syvovik.app.ui.theme.greenSoft
import com.syvovik.app.ui.theme.line
import com.syvovik.app.ui.theme.Line
import com.syvovik.app.ui.theme.muted
import com.syvovik.app.ui.theme.paper
import com.syvovik.app.ui.theme.Paper
import com.syvovik.app.ui.theme.redStamp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun CheckoutScreen(app: AppState, onBack: () -> Unit, onSuccess: (Int) -> Unit) {
    val scope = rememberCoroutineScope()
    // Name and phone are seeded from app state only on first composition; remember keeps the
    // user's edits across recompositions, and later changes to the app values do not reseed them.
    var name by remember { mutableStateOf(app.userName.value) }
    var phone by remember { mutableStateOf(app.userPhone.value) }
    var address by remember { mutableStateOf("") }
    var notes by remember { mutableStateOf("") }
    // Holds either "COD" or "BCA"; the same string is sent as paymentMethod and compared when
    // recording lastOrderWasBca.
    var method by remember { mutableStateOf("COD") }
    var loading by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }

    val submit: () -> Unit = {
        scope.launch(Dispatchers.Main) {
            // Clears the old error before each attempt so it does not linger beside a new result;
            // loading drives the button's busy state.
            loading = true; error = null
            try {
                // Name, address and notes are trimmed. Phone is sent as is because its field
                // already keeps only digits. Each cart entry becomes an item with id, type and
                // qty.
                val res = ApiClient.api.createOrder(app.bearer(), OrderCreateReq(
                    items = app.cart.map { OrderItemReq(it.id, it.type, it.qty) },
                    address = address.trim(), paymentMethod = method,
                    notes = notes.trim(), name = name.trim(), phone = phone
                ))
                // Any unsuccessful response, missing data or non-positive id counts as a failure,
                // so success=true with orderId 0 still shows an error. The early return still runs
                // the finally block that resets loading.
                if (!res.success || res.data == null || res.data.orderId <= 0) {
                    error = res.message ?: "Gagal membuat pesanan."; return@launch
                }
                // Recorded before the cart is cleared and navigation happens, so it reflects the
                // method used for this order.
                app.lastOrderWasBca.value = method == "BCA"
                // The cart is cleared only after the server confirms the order; the summary and
                // the button's enabled check both read app.cart.
                app.clearCart(); app.loadCatalog(true)
                onSuccess(res.data.orderId)
            } catch (e: Throwable) { error = apiErrorMessage(e) } finally { loading = false }
        }
    }

    val fmtStyle = MaterialTheme.typography.bodyMedium
    // The scrolling column plus imePadding keep the lower fields and the button reachable while
    // the keyboard is open.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).imePadding().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)) {

        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            Surface(onClick = onBack, modifier = Modifier.size(40.dp), shape = CircleShape,
                color = Paper, border = BorderStroke(1.dp, Line)) {
                Box(contentAlignment = Alignment.Center) { Text("‹", style = MaterialTheme.typography.titleLarge) }
            }
            SectionTitle("Checkout")
        }
        HandNote("tinggal isi alamat, kami yang urus sisanya ✿", Modifier, muted, 16)

        val fieldColors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = bottleGreen, unfocusedBorderColor = line,
            focusedContainerColor = paper, unfocusedContainerColor = paper,
            focusedLabelColor = bottleGreen, unfocusedLabelColor = muted)

        OutlinedTextField(name, { name = it }, Modifier.fillMaxWidth(), label = { Text("Nama penerima") },
            singleLine = true, colors = fieldColors)
        // Non-digits are dropped as the user types, so a pasted "+62 812-34" becomes "6281234".
        // The length check on the button counts only digits.
        OutlinedTextField(phone, { phone = it.filter { c -> c.isDigit() } }, Modifier.fillMaxWidth(),
            label = { Text("No. HP / WhatsApp") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone), singleLine = true, colors = fieldColors)
        OutlinedTextField(address, { address = it }, Modifier.fillMaxWidth(), label = { Text("Alamat lengkap") },
            minLines = 3, colors = fieldColors)
        OutlinedTextField(notes, { notes = it }, Modifier.fillMaxWidth(), label = { Text("Catatan (opsional)") },
            colors = fieldColors)

        SectionTitle("Pembayaran")
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            // Both cards take equal width; a click sets method, which recomposes both cards with
            // updated active flags.
            PayCard("COD", "Bayar di tempat\n(area Bintan)", method == "COD", Modifier.weight(1f)) { method = "COD" }
            PayCard("Transfer BCA", "Upload bukti\nsetelah transfer", method == "BCA", Modifier.weight(1f)) { method = "BCA" }
        }

        SectionTitle("Ringkasan")
        Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = paper,
            border = BorderStroke(1.dp, line)) {
            Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(7.dp)) {
                app.cart.forEach { c ->
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top) {
                        Text("${c.qty}× ${c.name}", style = fmtStyle, modifier = Modifier.weight(1f), maxLines = 1)
                        // Fashion items show a text label instead of a price. Other items show the
                        // line subtotal, so qty 3 at price 15000 shows rupiah(45000).
                        Text(if (c.type == "fashion") "Harga via Admin" else rupiah(c.price * c.qty), style = fmtStyle)
                    }
                }
                Spacer(Modifier.height(2.dp))
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically) {
                    Text("Total", style = MaterialTheme.typography.titleMedium)
                    KtagPrice(rupiah(app.cartTotal()), Modifier, 1.5f, true)
                }
            }
        }

        // Shown only while error is non-null.
        error?.let { Text(it, color = redStamp, style = fmtStyle, textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth()) }
        RyPrimaryButton("Buat pesanan", Modifier.fillMaxWidth(),
            enabled = name.length >= 2 && phone.length >= 8 && address.trim().length >= 6 && app.cart.isNotEmpty(),
            loading = loading, onClick = submit)
        Spacer(Modifier.height(24.dp))
    }
}

/**
 * Draws the active card with a soft green fill, a thicker green border, a green title and a
 * "dipilih ✓" note; inactive cards use the paper and line colors. Selection state belongs to the
 * caller, which passes active and updates it in onClick.
 */
@Composable
private fun PayCard(title: String, sub: String, active: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Surface(onClick = onClick, modifier = modifier, shape = RoundedCornerShape(13.dp),
        color = if (active) greenSoft else paper,
        border = BorderStroke(if (active) 1.5.dp else 1.dp,
            if (active) bottleGreen else line)) {
        Column(Modifier.padding(13.dp), verticalArrangement = Arrangement.spacedBy(3.dp)) {
            Text(title, style = MaterialTheme.typography.titleMedium,
                color = if (active) bottleGreen else muted)
            Text(sub, style = MaterialTheme.typography.bodySmall, color = muted)
            if (active) HandNote("dipilih ✓", Modifier, amber, 14, 0f)
        }
    }
}
