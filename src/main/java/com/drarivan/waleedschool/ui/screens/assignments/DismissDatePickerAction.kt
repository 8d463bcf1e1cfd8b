/*
 * Closes the date picker by clearing its visibility flag, leaving any deadline untouched.
 */
package com.drarivan.waleedschool.ui.screens.assignments

import androidx.compose.runtime.MutableState

internal class DismissDatePickerAction(
    private val showDatePicker: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDatePicker.value = false
    }
}
