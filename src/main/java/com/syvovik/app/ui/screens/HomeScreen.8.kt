package com.syvovik.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.syvovik.app.api.FashionItem
import com.syvovik.app.api.Perfume
import com.syvovik.app.ui.components.KtagPrice
import com.syvovik.app.ui.components.StampBadge
import com.syvovik.app.ui.components.rupiah
import com.syvovik.app.ui.theme.Line
import com.syvovik.app.ui.theme.Muted
import com.syvovik.app.ui.theme.Paper
import com.syvovik.app.ui.theme.PaperDeep
import com.syvovik.app.ui.theme.RedStamp

@Composable
private fun PerfumeCard(perfume: Perfume, onClick: () -> Unit) {
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(15.dp),
        color = Paper,
        border = BorderStroke(1.dp, Line),
    ) {
        Column(modifier = Modifier.padding(9.dp)) {
            // gambar kotak
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(11.dp))
                    .background(PaperDeep),
            ) {
                val img = perfume.image
                // A null or blank URL shows the placeholder instead of starting an image load.
                if (!img.isNullOrBlank()) {
                    // When stock is zero or below, the photo is drawn fully desaturated to grey.
                    // The placeholder branch never gets this filter.
                    AsyncImage(
                        model = img,
                        contentDescription = perfume.name,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.fillMaxSize(),
                        colorFilter = if (perfume.stock <= 0)
                            ColorFilter.colorMatrix(ColorMatrix().apply { setToSaturation(0f) }) else null,
                    )
                } else {
                    ImgPlaceholder(modifier = Modifier.fillMaxSize())
                }
                if (perfume.bestSeller) {
                    BestBadge(modifier = Modifier.padding(6.dp))
                }
                // Box stacks children in order, so this 55% paper wash is drawn over the image and
                // the best-seller badge. The `<= 0` test also counts negative stock as sold out.
                if (perfume.stock <= 0) {
                    Box(modifier = Modifier.fillMaxSize().background(Paper.copy(alpha = 0.55f)),
                        contentAlignment = Alignment.Center) {
                        StampBadge("SOLD")
                    }
                }
            }
            Spacer(Modifier.height(8.dp))
            // minLines = 2 reserves two lines even for short names, so perfume cards in a row keep
            // the same height.
            Text(perfume.name ?: "-", style = MaterialTheme.typography.titleSmall,
                maxLines = 2, minLines = 2, overflow = TextOverflow.Ellipsis)
            Spacer(Modifier.height(7.dp))
            KtagPrice(price = rupiah(perfume.price), rotation = -1f)
            Spacer(Modifier.height(5.dp))
            // This uses the same stock test as the SOLD overlay, so the text and its red colour
            // switch together.
            val stockText = if (perfume.stock > 0) "sisa ${perfume.stock} botol" else "stok habis"
            Text(stockText, style = MaterialTheme.typography.bodySmall,
                color = if (perfume.stock > 0) Muted else RedStamp)
        }
    }
}

// ---------- kategori: FASHION ----------

@Composable
internal fun FashionCard(
    item: FashionItem,
    onClick: () -> Unit,
    onAdd: () -> Unit,
    onCheckout: () -> Unit,
) {
    // The whole card opens the item, but the buttons below handle their own taps.
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(15.dp),
        color = Paper,
        border = BorderStroke(1.dp, Line),
    ) {
        Column(modifier = Modifier.padding(9.dp)) {
            // An aspect ratio of 0.8 is width over height, so a 100dp-wide card gets a 125dp-tall
            // image.
            Box(
                modifier = Modifier.fillMaxWidth().aspectRatio(0.8f)
                    .clip(RoundedCornerShape(11.dp)).background(PaperDeep),
            ) {
                if (!item.image.isNullOrBlank()) {
                    AsyncImage(model = item.image, contentDescription = item.name,
                        contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
                } else {
                    ImgPlaceholder(modifier = Modifier.fillMaxSize())
                }
                if (item.bestSeller) {
                    Box(modifier = Modifier.align(Alignment.TopStart).padding(6.dp)) { BestBadge() }
                }
            }
            Spacer(Modifier.height(8.dp))
            // With no minLines, a one-line name makes this card shorter than one with a two-line
            // name.
            Text(item.name ?: "-", style = MaterialTheme.typography.titleSmall,
                maxLines = 2, overflow = TextOverflow.Ellipsis)
            Spacer(Modifier.height(7.dp))
            KtagPrice(price = rupiah(item.price))

            Spacer(Modifier.height(10.dp))
            // Equal weights split the width evenly between the two buttons after the 6dp gap.
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                GhostButton(text = "+ Keranjang", onClick = onAdd, modifier = Modifier.weight(1f))
                PrimaryButton(text = "Beli", onClick = onCheckout, modifier = Modifier.weight(1f))
            }
        }
    }
}
