/*
 * Gives null as the content type for any item.
 */
package com.drarivan.waleedschool.ui.screens.marks

object DefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
