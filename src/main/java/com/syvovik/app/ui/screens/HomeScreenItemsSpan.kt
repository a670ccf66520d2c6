/*
 * Adapts an item-based span lambda into the (scope, index) form a lazy grid expects, passing the
 * scope and items[index] through.
 */
package com.syvovik.app.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class HomeScreenItemsSpan(
    private val span: LazyGridItemSpanScope.(item: Any?) -> GridItemSpan,
    private val items: List<Any?>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, items[index])
}
