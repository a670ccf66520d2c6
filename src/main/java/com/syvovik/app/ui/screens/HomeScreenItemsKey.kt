/*
 * Index-to-item adapter for keys; the key lambda must return a non-null value.
 */
package com.syvovik.app.ui.screens

internal class HomeScreenItemsKey(
    private val key: (item: Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
