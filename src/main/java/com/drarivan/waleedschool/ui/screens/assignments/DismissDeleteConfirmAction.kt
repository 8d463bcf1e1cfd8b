/*
 * Closes the delete confirmation dialog by clearing its shared flag, leaving the chosen delete
 * target as it was.
 */
package com.drarivan.waleedschool.ui.screens.assignments

import androidx.compose.runtime.MutableState

internal class DismissDeleteConfirmAction(
    private val showDeleteConfirmState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDeleteConfirmState.value = false
    }
}
