/*
 * A click handler that flips the shared password-visibility flag by passing the negation of its
 * current value to setPasswordVisible.
 */
package com.drarivan.waleedschool.ui.screens.login

import androidx.compose.runtime.MutableState

internal class TogglePasswordVisibility(
    private val passwordVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setPasswordVisible(passwordVisible, !isPasswordVisible(passwordVisible))
    }
}
