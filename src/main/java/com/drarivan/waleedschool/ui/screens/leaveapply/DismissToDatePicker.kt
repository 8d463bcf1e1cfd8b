package com.drarivan.waleedschool.ui.screens.leaveapply

import androidx.compose.runtime.MutableState

/**
 * Closes the "to" date picker of the leave form.
 */
internal class DismissToDatePicker(private val showToDatePickerState: MutableState<Boolean>) : () -> Unit {
    /**
     * Only hides the picker, so the stored "to" date stays as it was.
     */
    override fun invoke() {
        this.showToDatePickerState.value = false
    }
}
