/*
 * Loads the signed-in user's orders once and shows them as a list of tappable cards. On first
 * composition, a launched effect calls the orders API with the app's bearer token. It then fills
 * one of two state holders: the order list or an error message. The screen chooses among a
 * skeleton (while both are null), an error note, an empty note, or a lazy list whose cards pass
 * the order id to the caller's onOpen callback.
 */
package com.syvovik.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syvovik.app.AppState
import com.syvovik.app.api.ApiClient
import com.syvovik.app.api.OrderRow
import com.syvovik.app.api.apiErrorMessage
import com.syvovik.app.ui.components.EmptyNote
import com.syvovik.app.ui.components.KtagPrice
import com.syvovik.app.ui.components.SectionTitle
import com.syvovik.app.ui.components.SoftSkeleton
import com.syvovik.app.ui.components.StampBadge
import com.syvovik.app.ui.components.rupiah
import com.syvovik.app.ui.theme.Line
import com.syvovik.app.ui.theme.Muted
import com.syvovik.app.ui.theme.Paper

@Composable
fun OrdersScreen(app: AppState, onOpen: (orderId: Int) -> Unit) {
    val orders = remember { mutableStateOf<List<OrderRow>?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    // Keyed on Unit, the effect runs once when the screen enters composition, not on
    // recomposition. runCatching turns thrown network or parsing exceptions into an error text via
    // apiErrorMessage.
    LaunchedEffect(Unit) {
        runCatching {
            val resp = ApiClient.api.myOrders(app.bearer())
            // A successful response with null data becomes an empty list, so the screen leaves the
            // skeleton for the empty note.
            if (resp.success) orders.value = resp.data?.items ?: emptyList()
            else error.value = resp.message
        }
            .onFailure { error.value = apiErrorMessage(it) }
    }
    when {
        orders.value == null && error.value == null -> Column { Spacer(Modifier.height(14.dp)); SectionTitle("Pesanan saya", Modifier.padding(horizontal = 16.dp)); SoftSkeleton(3) }
        error.value != null -> EmptyNote("😕", "Gagal memuat", error.value ?: "")
        // The non-null assertion holds because the first branch handles both-null and the second
        // handles any error.
        orders.value!!.isEmpty() -> Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center) {
            EmptyNote("🧾", "Belum ada pesanan", "pesanan pertamamu bakal tercatat di sini ✿")
        }
        else -> LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            item { SectionTitle("Pesanan saya") }
            // Keys come from order ids, so each card's state follows its order; LazyColumn
            // requires these ids to be unique.
            items(orders.value!!, key = { it.id }) { o ->
                OrderRowCard(o, open = { onOpen(o.id) })
            }
        }
    }
}

/** One order as a tappable card: number, date, total and payment status. */
@Composable
private fun OrderRowCard(o: OrderRow, open: () -> Unit) {
    Surface(onClick = open, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = Paper,
        border = BorderStroke(1.dp, Line)) {
        Row(Modifier.padding(14.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            // Weight 1 gives the text column the remaining width, keeping the status badge at its
            // own size on the right.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                Text("Pesanan #${o.id}", style = MaterialTheme.typography.titleMedium)
                // Keeps the first ten characters of createdAt, which is the date part of an
                // ISO-style timestamp; a null time shows as blank and a null method as "-".
                Text("${(o.createdAt ?: "").take(10)} · ${o.paymentMethod ?: "-"}", color = Muted, style = MaterialTheme.typography.bodySmall)
                KtagPrice(rupiah(o.total))
            }
            StampBadge(o.paymentStatus ?: "-")
        }
    }
}
