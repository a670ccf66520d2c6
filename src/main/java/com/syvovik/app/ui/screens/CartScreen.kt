/*
 * Shows the shopping cart. It reads the cart from the shared AppState, and it shows either an
 * empty-state prompt or a scrolling list. The list has a heading, one card per cart line and a
 * total footer with the checkout button. Quantity and removal clicks go to QtyChangeHandler and
 * RemoveFromCartHandler, which both receive the same remembered coroutine scope, the AppState and
 * the tapped line. Navigation is left to the caller through onShop and onCheckout.
 */
package com.syvovik.app.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.syvovik.app.AppState
import com.syvovik.app.ui.components.EmptyNote
import com.syvovik.app.ui.components.KtagPrice
import com.syvovik.app.ui.components.RyOutlineButton
import com.syvovik.app.ui.components.RyPrimaryButton
import com.syvovik.app.ui.components.rupiah
import com.syvovik.app.ui.theme.GreenDeep
import com.syvovik.app.ui.theme.kraftTagDeep
import com.syvovik.app.ui.theme.muted
import com.syvovik.app.ui.theme.PaperDeep
import com.syvovik.app.ui.theme.RedStamp

@Composable
fun CartScreen(app: AppState, onCheckout: () -> Unit, onShop: () -> Unit) {
    // The scope belongs to this composable, so it is cancelled when the screen leaves composition.
    // It is handed to every quantity and removal handler built below.
    val scope = rememberCoroutineScope()
    val cart = app.cart
    // An empty cart takes a separate layout with only a prompt and a shop button.
    if (cart.isEmpty()) {
        Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center) {
            EmptyNote("🧺", "Keranjang masih kosong", "yuk pilih parfum atau fashion dulu ✿")
            RyOutlineButton("Mulai belanja", Modifier.fillMaxWidth().padding(horizontal = 60.dp), { onShop() })
        }
        // The early return stops the list and the total from also being composed for an empty
        // cart.
        return
    }
    LazyColumn(
        Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item {
            Text("Keranjang", style = MaterialTheme.typography.headlineMedium)
            Spacer(Modifier.height(67.dp))
        }
        // Each key joins type and id, so two lines with the same id but different types still get
        // separate rows. LazyColumn needs keys to be unique, so two lines sharing both type and id
        // would clash. The items call takes a list, so the cart is converted with toList first.
        items(cart.toList(), key = { "${it.type}-${it.id}" }) { item ->
            Card(shape = RoundedCornerShape(28.dp), colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(3.dp), modifier = Modifier.fillMaxWidth()) {
                // The fixed 100.dp height matches the photo box, so the text column can fill that
                // height and spread its two groups apart.
                Row(Modifier.padding(12.dp).height(100.dp), verticalAlignment = Alignment.CenterVertically) {
                    // The row shows what the cart line holds: its photo, name and price.
                    Box(
                        Modifier.size(100.dp).clip(RoundedCornerShape(25.dp)).background(PaperDeep),
                        contentAlignment = Alignment.Center,
                    ) {
                        AsyncImage(item.image, item.name, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                    }
                    Spacer(Modifier.width(10.dp))
                    // Here SpaceBetween pins the name and price to the top and the quantity
                    // controls to the bottom of the 100.dp row.
                    Column(
                        Modifier.weight(1f).fillMaxHeight(),
                        verticalArrangement = Arrangement.SpaceBetween,
                    ) {
                        Column {
                            Text(
                                item.name, style = MaterialTheme.typography.titleMedium, color = GreenDeep,
                                maxLines = 2, overflow = TextOverflow.Ellipsis,
                            )
                            // Fashion items are priced by the admin; perfume shows its unit price.
                            Text(
                                if (item.type == "fashion") "harga via admin"
                                else "${rupiah(item.price)} / botol",
                                color = muted, style = MaterialTheme.typography.bodySmall,
                                maxLines = 1, overflow = TextOverflow.Ellipsis,
                            )
                        }
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Box(
                                Modifier.clickable { QtyChangeHandler(scope, app, item)(item.qty - 1) }.padding(horizontal = 9.dp, vertical = 3.dp),
                                contentAlignment = Alignment.Center,
                            ) { Text("−", fontWeight = FontWeight.SemiBold, fontSize = 18.sp) }
                            Box(
                                Modifier.padding(horizontal = 4.dp).widthIn(min = 24.dp),
                                contentAlignment = Alignment.Center,
                            ) { Text("${item.qty}", fontWeight = FontWeight.Medium) }
                            // Same as the minus button, but it asks for qty + 1. For example, 3
                            // becomes a request for 4.
                            Box(
                                Modifier.clickable { QtyChangeHandler(scope, app, item)(item.qty + 1) }.padding(horizontal = 9.dp, vertical = 3.dp),
                                contentAlignment = Alignment.Center,
                            ) { Text("+", fontWeight = FontWeight.SemiBold, fontSize = 18.sp) }
                            // Unlike the quantity buttons, RemoveFromCartHandler is called during
                            // composition, and its result is used directly as the click action.
                            Text("Hapus", Modifier.clickable(onClick = RemoveFromCartHandler(scope, app, item)).padding(horizontal = 6.dp, vertical = 3.dp),
                                color = RedStamp, style = MaterialTheme.typography.labelMedium)
                            // The weighted spacer pushes the line price to the right edge.
                            Spacer(Modifier.weight(1f))
                            // The line total is the unit price times the quantity. For example, a
                            // price of 50000 with qty 3 passes 150000 to rupiah. This product is
                            // shown even for fashion lines, whose unit price text above reads
                            // "harga via admin".
                            KtagPrice(rupiah(item.price * item.qty), Modifier, 0.8f, false)
                        }
                    }
                }
            }
        }
        item {
            Column {
                Spacer(Modifier.height(6.dp))
                DashedLine()
                Spacer(Modifier.height(12.dp))
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically) {
                    Column {
                        Text("Total", style = MaterialTheme.typography.titleMedium)
                        // The count comes from app.cartCount(), not from the number of rows shown
                        // here.
                        Text("${app.cartCount()} barang", color = muted, style = MaterialTheme.typography.bodySmall)
                    }
                    // The total comes from app.cartTotal() and is passed to the same KtagPrice as
                    // the line totals, but with different arguments.
                    KtagPrice(rupiah(app.cartTotal()), Modifier, 2f, true)
                }
                Spacer(Modifier.height(14.dp))
                // The button only calls onCheckout and leaves navigation to the caller.
                RyPrimaryButton("Lanjut checkout →", Modifier.fillMaxWidth()) { onCheckout() }
                Spacer(Modifier.height(30.dp))
            }
        }
    }
}

// Dashed separator above the cart total
@Composable
private fun DashedLine() {
    // The canvas is 1.dp tall and full width, and the line is drawn along its top edge at y = 0.
    Canvas(Modifier.fillMaxWidth().height(1.dp)) {
        // The dash pattern is 12 px drawn and 10 px gap, so it repeats every 22 px across the
        // width with a 2 px stroke.
        drawLine(
            kraftTagDeep, Offset(0f, 0f), Offset(size.width, 0f), strokeWidth = 2f,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(12f, 10f)),
        )
    }
}
