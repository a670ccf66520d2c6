package com.syvovik.app.ui.screens

/** Extracts a stable key (e.g., id) from each item. */
private class ItemKeyAt(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    /**
     * The index must lie within items; lazy grids reject duplicate keys.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
