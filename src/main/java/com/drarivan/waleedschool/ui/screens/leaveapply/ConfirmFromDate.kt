package com.drarivan.waleedschool.ui.screens.leaveapply

import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.MutableState
import java.util.TimeZone

/**
 * Takes the picked "from" date, if any, and closes the picker.
 */
internal class ConfirmFromDate(private val state: DatePickerState, private val fromDateMillisDelegate: MutableState<Long>, private val showFromDatePickerDelegate: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        val selectedDateMillis = this.state.selectedDateMillis
        // With no day picked, confirming keeps the previous "from" date but still closes the
        // picker. The picked UTC midnight becomes the local midnight of the same day.
        if (selectedDateMillis != null) {
            this.fromDateMillisDelegate.value = selectedDateMillis - TimeZone.getDefault().getOffset(selectedDateMillis)
        }
        this.showFromDatePickerDelegate.value = false
    }
}
