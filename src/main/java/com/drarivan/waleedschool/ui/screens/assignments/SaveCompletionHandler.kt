/*
 * Handles the save result: on success it calls onSaved and then onDismiss, and on failure it does
 * nothing.
 */
package com.drarivan.waleedschool.ui.screens.assignments

internal class SaveCompletionHandler(
    private val onSaved: () -> Unit,
    private val onDismiss: () -> Unit
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            onSaved()
            onDismiss()
        }
    }
}
