package com.syvovik.app.ui.screens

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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.syvovik.app.api.FashionItem
import com.syvovik.app.ui.components.StampBadge
import com.syvovik.app.ui.theme.Amber
import com.syvovik.app.ui.theme.BottleGreen
import com.syvovik.app.ui.theme.Muted
import com.syvovik.app.ui.theme.PaperDeep
import com.syvovik.app.ui.theme.RedStamp
import java.util.Locale

// Content of one fashion card: the product image with its stamp badge, the title,
// a status line, two action surfaces and an optional size note.
@Composable
fun fashionCardContent(item: FashionItem, onFirstAction: () -> Unit, onSecondAction: () -> Unit) {
    Column(
        modifier = Modifier.padding(9.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // frame kartu: foto produk
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(0.75f)
                .clip(RoundedCornerShape(11.dp))
                .background(PaperDeep),
            contentAlignment = Alignment.TopStart,
        ) {
            // The frame is 3:4 (aspectRatio 0.75, so 150dp wide gives 200dp tall), and Crop fills
            // it. Saturation 0 turns sold items grey; a null filter keeps the colours.
            AsyncImage(
                model = item.image,
                contentDescription = item.name,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
                // sold: gambar dibuat hitam-putih
                colorFilter = if (item.isSold) ColorFilter.colorMatrix(ColorMatrix().apply { setToSaturation(0f) }) else null,
            )
            Box(modifier = Modifier.padding(7.dp)) {
                // Sold overrides the category: a sold item always shows SOLD. Otherwise "new" maps
                // to NEW and any other category is upper-cased with Locale.ROOT, so the text does
                // not change with the device locale. A null category is treated as empty.
                StampBadge(if (item.isSold) "SOLD" else if ((item.category ?: "") == "new") "NEW" else (item.category ?: "").uppercase(Locale.ROOT))
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        // minLines and maxLines are both 2, so every card's title takes two lines and cards in a
        // row stay aligned. A null name shows "-".
        Text(
            item.name ?: "-",
            style = MaterialTheme.typography.titleSmall,
            maxLines = 2,
            minLines = 2,
            overflow = TextOverflow.Ellipsis
        )
        Spacer(modifier = Modifier.height(7.dp))
        Text(
            if (item.isSold) "sudah terjual" else "tap untuk checkout",
            style = MaterialTheme.typography.bodySmall,
            color = if (item.isSold) RedStamp else Muted
        )
        Spacer(modifier = Modifier.height(7.dp))
        // Each surface has weight 1f, so the two split the row width evenly after the 5dp gap.
        Row(
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            verticalAlignment = Alignment.Top
        ) {
            // tombol ke-1: amber, ke-2: hijau
            Surface(onClick = onFirstAction, modifier = Modifier.weight(1f), shape = RoundedCornerShape(8.dp), color = Amber, enabled = !item.isSold) { fashionCardInner(item) }
            // Both surfaces turn off for sold items. The label is kept to one line and truncated
            // so it cannot grow the row.
            Surface(onClick = onSecondAction, modifier = Modifier.weight(1f), shape = RoundedCornerShape(8.dp), color = BottleGreen, enabled = !item.isSold) { Text("handiling lain", modifier = Modifier.padding(vertical = 10.dp), color = Color.White, fontWeight = FontWeight.Black, fontSize = 11.sp, textAlign = TextAlign.Center, maxLines = 1, softWrap = false, overflow = TextOverflow.Ellipsis) }
        }
        // The spacer sits inside the check, so there is no extra gap when sizes is null or blank.
        if (!item.sizes.isNullOrBlank()) { Spacer(modifier = Modifier.height(5.dp)); Text("ukuran " + item.sizes, style = MaterialTheme.typography.bodySmall, color = Muted) }
    }
}
