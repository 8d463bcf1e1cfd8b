/*
 * Text-change callback for the reason field: each edit replaces the whole stored reason string as
 * given.
 */
package com.drarivan.waleedschool.ui.screens.leaveapply

import androidx.compose.runtime.MutableState

/**
 * Stores the edited leave reason.
 */
internal class ReasonChanged(private val reasonState: MutableState<String>) : (String) -> Unit {
    override fun invoke(reason: String) {
        this.reasonState.value = reason
    }
}
