/*
 * Turns an item-based contentType lambda into an index-based one by looking up items[index].
 */
package com.syvovik.app.ui.screens

internal class HomeScreenItemsContentType(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
