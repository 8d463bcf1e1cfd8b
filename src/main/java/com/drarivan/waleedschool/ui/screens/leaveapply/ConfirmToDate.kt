/*
 * Confirms the "to" date dialog by copying the picker's selection, converted by fromPickerDay,
 * into the to-date state and then hiding the dialog.
 */
package com.drarivan.waleedschool.ui.screens.leaveapply

import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.MutableState
import com.drarivan.waleedschool.ui.screens.common.fromPickerDay

/**
 * Takes the picked "to" date, if any, and closes the picker.
 */
internal class ConfirmToDate(private val state: DatePickerState, private val toDateMillisState: MutableState<Long>, private val showToDatePickerState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        val selectedDateMillis = this.state.selectedDateMillis
        // A null selection leaves the earlier to-date in place.
        if (selectedDateMillis != null) {
            this.toDateMillisState.value = fromPickerDay(selectedDateMillis)
        }
        // The dialog closes whether or not a day was picked.
        this.showToDatePickerState.value = false
    }
}
