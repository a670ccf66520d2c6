/*
 * Shows one catalog product, either a perfume or a fashion item, picked by type and id from the
 * current catalog in AppState. It flattens whichever record matches into shared locals (name,
 * price, image, stock, category) so one layout serves both types and only branches where they
 * differ. Local state holds the chosen quantity and whether the item was already added, so the
 * cart and checkout buttons can reuse or skip the add. Cart writes run in coroutines from the
 * composition scope, and the cart and checkout callbacks run only after the add returns.
 */
package com.syvovik.app.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.syvovik.app.AppState
import com.syvovik.app.data.CartItem
import com.syvovik.app.ui.components.HandNote
import com.syvovik.app.ui.components.KtagPrice
import com.syvovik.app.ui.components.QtyStepper
import com.syvovik.app.ui.components.RyGreenButton
import com.syvovik.app.ui.components.RyPrimaryButton
import com.syvovik.app.ui.components.StampBadge
import com.syvovik.app.ui.components.rupiah
import com.syvovik.app.ui.theme.amber
import com.syvovik.app.ui.theme.frauncesFamily
import com.syvovik.app.ui.theme.kraftTagDeep
import com.syvovik.app.ui.theme.line
import com.syvovik.app.ui.theme.muted
import com.syvovik.app.ui.theme.paper
import com.syvovik.app.ui.theme.paperDeep
import com.syvovik.app.ui.theme.redStamp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Renders from app.catalog on each recomposition; it loads nothing itself, so with no catalog or
 * an unmatched id it shows the "-" placeholder as sold out.
 */
@Composable
fun ProductDetailScreen(
    app: AppState, type: String, id: Int,
    onBack: () -> Unit, onGoCart: () -> Unit, onCheckout: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val ctx = LocalContext.current
    // qty is remembered per composition and only changed by the perfume stepper, so fashion items
    // keep a quantity of 1.
    var qty by remember { mutableStateOf(1) }
    var added by remember { mutableStateOf(false) }

    val cat = app.catalog.value
    // Only one of perfume and fashion can be non-null; an unknown type or a missing catalog leaves
    // both null, which yields name "-", price 0 and stock 0.
    val perfume = if (type == "perfume") cat?.perfumes?.firstOrNull { it.id == id } else null
    val fashion = if (type == "fashion") cat?.fashion?.firstOrNull { it.id == id } else null

    val name = perfume?.name ?: fashion?.name ?: "-"
    val price = perfume?.price ?: fashion?.price ?: 0L
    val image = perfume?.image ?: fashion?.image ?: ""
    // Fashion items count as one piece while unsold. A sold item gives 0, and so does a missing
    // item, because null isSold is not equal to false.
    val stock = perfume?.stock ?: if (fashion?.isSold == false) 1 else 0
    val category = perfume?.category ?: fashion?.category?.uppercase() ?: ""

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        // gambar utama: latar diblur, foto utuh di atasnya
        Box(
            Modifier.fillMaxWidth().aspectRatio(1f).background(paperDeep),
        ) {
            // With no image URL, the "Ry" text mark fills the square instead of the two image
            // layers.
            if (image.isBlank()) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("Ry", color = kraftTagDeep, fontSize = 52.sp, fontWeight = FontWeight.Black, fontFamily = frauncesFamily)
                }
            } else {
                // The same image is drawn twice: cropped and blurred to fill the square, then
                // fitted and padded on top so the whole photo stays visible.
                AsyncImage(image, null, Modifier.fillMaxSize().blur(30.dp), contentScale = ContentScale.Crop)
                // A saturation of 0 renders the photo in grayscale once stock runs out.
                val desaturate = if (stock <= 0) ColorFilter.colorMatrix(ColorMatrix().apply { setToSaturation(0f) }) else null
                AsyncImage(image, name, Modifier.fillMaxSize().padding(14.dp), contentScale = ContentScale.Fit, colorFilter = desaturate)
            }
            // tombol kembali
            Surface(
                onClick = onBack, modifier = Modifier.padding(14.dp).size(42.dp),
                shape = CircleShape, color = paper.copy(alpha = 0.92f), border = BorderStroke(1.dp, line),
            ) { Box(contentAlignment = Alignment.Center) { Text("‹", style = MaterialTheme.typography.titleLarge) } }
            // Declared after the back button, so the faded SOLD layer is drawn over everything in
            // the box.
            if (stock <= 0) Box(Modifier.fillMaxSize().background(paper.copy(alpha = 0.5f)), contentAlignment = Alignment.Center) { StampBadge("SOLD") }
        }

        Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            if (category.isNotBlank()) HandNote("${category.lowercase()} ✿", color = amber, size = 16, rotate = -1f)
            Text(name, style = MaterialTheme.typography.headlineLarge)

            // Perfumes show a price tag and a bottle count; fashion items show no price, only a
            // note, plus the single-stock status.
            if (type == "perfume") {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    KtagPrice(rupiah(price), Modifier, -2f, true)
                    Text(if (stock > 0) "stok: $stock botol" else "stok habis",
                        color = if (stock > 0) muted else redStamp, style = MaterialTheme.typography.bodyMedium)
                }
            } else {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    HandNote("harga via admin", color = amber, size = 17, rotate = -1f)
                    Text(if (stock > 0) "single stock" else "sudah terjual",
                        color = if (stock > 0) muted else redStamp, style = MaterialTheme.typography.bodyMedium)
                }
            }

            if (type == "perfume") Text("Parfum 30ml, diracik pas di tangan.", color = muted, style = MaterialTheme.typography.bodyMedium)
            else if (!fashion?.sizes.isNullOrBlank()) Text("Ukuran: ${fashion?.sizes}", color = muted, style = MaterialTheme.typography.bodyMedium)

            Spacer(Modifier.height(4.dp))
            // Every purchase control appears only while stock is above zero.
            if (stock > 0) {
                if (type == "perfume") {
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                        Text("Jumlah", style = MaterialTheme.typography.titleMedium)
                        // The stepper's upper limit is the stock capped at 20. For example, stock
                        // 35 allows up to 20 and stock 3 allows up to 3.
                        QtyStepper(qty, stock.coerceAtMost(20), { qty = it })
                    }
                    Spacer(Modifier.height(2.dp))
                }
                RyPrimaryButton(if (added) "Masuk keranjang ✓" else "Masukkan keranjang", Modifier.fillMaxWidth(),
                    onClick = { scope.launch { app.addToCart(CartItem(id, type, name, price, image, qty, stock)); added = true } })
                RyGreenButton("Lihat keranjang →", Modifier.fillMaxWidth(), onClick = {
                    scope.launch(Dispatchers.Main) { if (!added) { app.addToCart(CartItem(id, type, name, price, image, qty, stock)) }; onGoCart() }
                })
                RyGreenButton("Checkout sekarang →", Modifier.fillMaxWidth(), onClick = {
                    scope.launch(Dispatchers.Main) {
                        // Same guard as the cart button. For fashion the quantity is fixed at 1,
                        // matching the single piece in stock.
                        if (!added) { app.addToCart(CartItem(id, type, name, price, image, if (type == "fashion") 1 else qty, stock)) }
                        onCheckout()
                    }
                })
                if (type == "fashion") {
                    // Opens a wa.me link with the URL-encoded product message, using the catalog's
                    // WhatsApp number or a fixed fallback when the catalog has none.
                    RyGreenButton("💬 Tanya ukuran via WhatsApp", Modifier.fillMaxWidth(), onClick = {
                        val wa = app.catalog.value?.whatsapp ?: "6280000000000"
                        val text = Uri.encode("Halo Toko Contoh, saya minat fashion: $name")
                        ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/$wa?text=$text")))
                    })
                }
            } else {
                Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), color = paperDeep, border = BorderStroke(1.dp, line)) {}
            }
            Spacer(Modifier.height(20.dp))
        }
    }
}
