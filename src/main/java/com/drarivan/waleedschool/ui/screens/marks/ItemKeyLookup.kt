/*
 * Maps an index to the key of items[index] using the given key function.
 */
package com.drarivan.waleedschool.ui.screens.marks

class ItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
