/*
 * Confirms the "from" date dialog by copying the picker's selection, converted by fromPickerDay,
 * into the from-date state and then hiding the dialog.
 */
package com.drarivan.waleedschool.ui.screens.leaveapply

import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.MutableState
import com.drarivan.waleedschool.ui.screens.common.fromPickerDay

/**
 * Takes the picked "from" date, if any, and closes the picker.
 */
internal class ConfirmFromDate(private val state: DatePickerState, private val fromDateMillisState: MutableState<Long>, private val showFromDatePickerState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        val selectedDateMillis = this.state.selectedDateMillis
        // A null selection leaves the earlier from-date in place.
        if (selectedDateMillis != null) {
            this.fromDateMillisState.value = fromPickerDay(selectedDateMillis)
        }
        // The dialog closes whether or not a day was picked.
        this.showFromDatePickerState.value = false
    }
}
