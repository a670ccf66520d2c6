/*
 * Item lambda that ignores its argument and always returns null, typed as Nothing?.
 */
package com.syvovik.app.ui.screens

internal class HomeScreenItemsNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
