package com.drarivan.waleedschool.ui.screens.assignments

import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.MutableState
import java.util.TimeZone

internal class ConfirmDatePickerAction(
    private val state: DatePickerState,
    private val deadlineMillis: MutableState<Long>,
    private val showDatePicker: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // With no date selected, the previous deadline is kept; the dialog still closes. The
        // picked UTC midnight becomes the local midnight of the same day.
        state.selectedDateMillis?.let { deadlineMillis.value = it - TimeZone.getDefault().getOffset(it) }
        showDatePicker.value = false
    }
}
