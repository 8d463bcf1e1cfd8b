package com.drarivan.waleedschool.ui.screens.leaveapply

import androidx.compose.runtime.MutableState

/**
 * Closes the "from" date picker of the leave form.
 */
internal class DismissFromDatePicker(private val showFromDatePickerState: MutableState<Boolean>) : () -> Unit {
    /**
     * Unlike confirming, this ignores the picker's selection, so the stored date stays.
     */
    override fun invoke() {
        this.showFromDatePickerState.value = false
    }
}
