/*
 * Records a chosen recipient person by writing only the option's id into the given Compose state.
 */
package com.drarivan.waleedschool.ui.screens.leaveapply

import androidx.compose.runtime.MutableState

/**
 * Stores the chosen recipient person.
 */
internal class PersonSelected(private val selectedPersonIdState: MutableState<String>) : (LeaveRecipientPersonOption) -> Unit {
    override fun invoke(option: LeaveRecipientPersonOption) {
        this.selectedPersonIdState.value = option.id
    }
}
