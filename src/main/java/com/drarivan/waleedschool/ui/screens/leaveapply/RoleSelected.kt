package com.drarivan.waleedschool.ui.screens.leaveapply

import androidx.compose.runtime.MutableState

/**
 * Selects a recipient role, clears the chosen person and loads the people of that role.
 */
internal class RoleSelected(
    private val viewModel: LeaveApplyViewModel,
    private val selectedRoleIdState: MutableState<String>,
    private val selectedPersonIdState: MutableState<String>,
) : (LeaveRecipientRoleOption) -> Unit {
    override fun invoke(option: LeaveRecipientRoleOption) {
        this.selectedRoleIdState.value = option.id
        // The old person belongs to the previous role, so it is cleared before the new role's
        // people are fetched.
        this.selectedPersonIdState.value = ""
        this.viewModel.fetchRecipientPeople(option.id)
    }
}
