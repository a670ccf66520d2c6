package com.syvovik.app.ui.screens

/** Default per-item value for grid `items()`: always null. */
private object ItemsDefaultKey : (Any?) -> Any? {
    /**
     * Ignores the item and returns null for every item.
     */
    override fun invoke(item: Any?): Any? = null
}
