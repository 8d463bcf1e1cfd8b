package com.drarivan.waleedschool.ui.screens.leaveapply

import androidx.compose.runtime.MutableState

/**
 * Opens the "to" date picker of the leave form.
 */
internal class ShowToDatePicker(private val showToDatePickerState: MutableState<Boolean>) : () -> Unit {
    /**
     * Only raises the flag; the stored "to" date is not touched here.
     */
    override fun invoke() {
        this.showToDatePickerState.value = true
    }
}
