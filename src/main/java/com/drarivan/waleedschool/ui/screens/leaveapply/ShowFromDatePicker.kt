package com.drarivan.waleedschool.ui.screens.leaveapply

import androidx.compose.runtime.MutableState

/**
 * Opens the "from" date picker of the leave form.
 */
internal class ShowFromDatePicker(private val showFromDatePickerState: MutableState<Boolean>) : () -> Unit {
    /**
     * Only raises the flag; the stored "from" date is not touched here.
     */
    override fun invoke() {
        this.showFromDatePickerState.value = true
    }
}
