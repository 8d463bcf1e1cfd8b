/*
 * A key function that ignores its item and always returns null.
 */
package com.drarivan.waleedschool.ui.screens.assignments

private object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
