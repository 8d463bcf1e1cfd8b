/*
 * Confirm handler for the deadline date picker, usable wherever a no-argument callback is
 * expected.
 */
package com.drarivan.waleedschool.ui.screens.assignments

import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.MutableState
import com.drarivan.waleedschool.ui.screens.common.fromPickerDay

internal class ConfirmDatePickerAction(
    private val state: DatePickerState,
    private val deadlineMillis: MutableState<Long>,
    private val showDatePicker: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // No selected day leaves the deadline unchanged; the picker value passes through
        // fromPickerDay first.
        state.selectedDateMillis?.let { deadlineMillis.value = fromPickerDay(it) }
        showDatePicker.value = false
    }
}
