/*
 * Opens the date picker: calling it passes the given state and true to setShowDatePicker.
 */
package com.drarivan.waleedschool.ui.screens.assignments

import androidx.compose.runtime.MutableState

internal class DatePickerOpener(
    private val showDatePickerState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setShowDatePicker(showDatePickerState, true)
    }
}
