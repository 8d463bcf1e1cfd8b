/*
 * Singleton usable as a () -> Unit callback; invoking it has no effect.
 */
package com.drarivan.waleedschool.ui.screens.invoice

internal object PrintReceiptAction : () -> Unit {
    override fun invoke() {}
}
