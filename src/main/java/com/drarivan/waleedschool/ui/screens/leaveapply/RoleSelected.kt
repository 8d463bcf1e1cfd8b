package com.drarivan.waleedschool.ui.screens.leaveapply

import androidx.compose.runtime.MutableState

/**
 * Selects a recipient role, clears the chosen person and loads the people of that role.
 */
internal class RoleSelected(
    private val viewModel: LeaveApplyViewModel,
    private val selectedRoleIdDelegate: MutableState<String>,
    private val selectedPersonIdDelegate: MutableState<String>,
) : (LeaveRecipientRoleOption) -> Unit {
    override fun invoke(obj: LeaveRecipientRoleOption) {
        this.selectedRoleIdDelegate.value = obj.id
        // The old person belongs to the previous role, so it is cleared before the new role's
        // people are fetched.
        this.selectedPersonIdDelegate.value = ""
        this.viewModel.fetchRecipientPeople(obj.id)
    }
}
