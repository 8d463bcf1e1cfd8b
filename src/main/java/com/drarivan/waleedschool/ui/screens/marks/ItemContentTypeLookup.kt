/*
 * Maps an index to the content type of items[index] using the given function.
 */
package com.drarivan.waleedschool.ui.screens.marks

class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
