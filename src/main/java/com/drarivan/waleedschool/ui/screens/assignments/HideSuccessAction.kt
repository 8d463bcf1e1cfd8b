/*
 * Callable action that sets the shared success flag to false when invoked.
 */
package com.drarivan.waleedschool.ui.screens.assignments

import androidx.compose.runtime.MutableState

internal class HideSuccessAction(private val showSuccess: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showSuccess.value = false
    }
}
