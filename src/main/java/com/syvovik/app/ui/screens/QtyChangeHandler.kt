/*
 * Wraps a quantity change for one cart item as an (Int) -> Unit, handing each new quantity to the
 * app state.
 */
package com.syvovik.app.ui.screens

import com.syvovik.app.AppState
import com.syvovik.app.data.CartItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class QtyChangeHandler(
    private val scope: CoroutineScope,
    private val app: AppState,
    private val item: CartItem
) : (Int) -> Unit {
    override fun invoke(qty: Int) {
        // Returns at once; updateQty runs later in a coroutine of the scope.
        scope.launch {
            app.updateQty(item, qty)
        }
    }
}
