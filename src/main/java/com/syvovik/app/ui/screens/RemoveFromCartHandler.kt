/*
 * Wraps removing one cart item as a () -> Unit callback that removes it from the app state.
 */
package com.syvovik.app.ui.screens

import com.syvovik.app.AppState
import com.syvovik.app.data.CartItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RemoveFromCartHandler(
    private val scope: CoroutineScope,
    private val app: AppState,
    private val item: CartItem
) : () -> Unit {
    override fun invoke() {
        // Fire-and-forget: invoke returns before removeFromCart completes, and repeated taps
        // launch separate coroutines.
        scope.launch {
            app.removeFromCart(item)
        }
    }
}
