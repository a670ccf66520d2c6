/*
 * Builds one fashion product card per grid index: invoke looks up the item, builds three click
 * actions and passes them to FashionCard. Open and buy do nothing for sold items. Buy adds one
 * unit to the app cart on the main dispatcher, then calls onCheckout. Ask starts an activity that
 * opens a WhatsApp chat with the catalog's number, or a fixed fallback when that is null, and a
 * prefilled question naming the item.
 */
package com.syvovik.app.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import com.syvovik.app.AppState
import com.syvovik.app.api.CatalogData
import com.syvovik.app.api.FashionItem
import com.syvovik.app.data.CartItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Reusable item lambda for LazyVerticalGrid `items(... key=..., contentType=...)`. */
class FashionGridItem(
    private val items: List<FashionItem>,
    private val onOpenProduct: (String, Int) -> Unit,
    private val catalog: CatalogData,
    private val context: Context,
    private val scope: CoroutineScope,
    private val app: AppState,
    private val onCheckout: () -> Unit
) {
    @Composable
    operator fun invoke(itemScope: LazyGridItemScope, idx: Int) {
        val p = items[idx]
        val open = { if (!p.isSold) onOpenProduct("fashion", p.id) }
        val ask = {
            val wa = catalog.whatsapp ?: "6280000000000"
            val msg = "Halo ExampleShop, saya mau tanya Fashion: ${p.name ?: "-"}"
            val i = Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/$wa?text=" + Uri.encode(msg)))
            context.startActivity(i)
        }
        val buy = {
            if (!p.isSold) {
                // onCheckout runs only after addToCart returns within this coroutine, so checkout
                // follows the cart update.
                scope.launch(Dispatchers.Main) {
                    app.addToCart(CartItem(p.id, "fashion", p.name ?: "-", p.price, p.image ?: "", 1, 1))
                    onCheckout()
                }
            }
        }
        FashionCard(p, open, ask, buy)
    }
}
