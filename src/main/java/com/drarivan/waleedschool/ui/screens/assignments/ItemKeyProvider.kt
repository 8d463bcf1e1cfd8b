/*
 * Turns an item-based key function into an index-based one by looking up items[index].
 */
package com.drarivan.waleedschool.ui.screens.assignments

private class ItemKeyProvider(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
