package com.drarivan.waleedschool.ui.screens.leaveapply

import androidx.compose.runtime.MutableState

/**
 * Stores the edited leave reason.
 */
internal class ReasonChanged(private val reasonDelegate: MutableState<String>) : (String) -> Unit {
    /**
     * Stores the text as given, with no trimming or length check, and an empty reason is kept.
     */
    override fun invoke(obj: String) {
        this.reasonDelegate.value = obj
    }
}
