package com.drarivan.waleedschool.ui.screens.leaveapply

import androidx.compose.runtime.MutableState

/**
 * Stores the chosen recipient person.
 */
internal class PersonSelected(private val selectedPersonIdDelegate: MutableState<String>) : (LeaveRecipientPersonOption) -> Unit {
    override fun invoke(obj: LeaveRecipientPersonOption) {
        // Only the id is kept; it is not checked against the chosen role.
        this.selectedPersonIdDelegate.value = obj.id
    }
}
