/*
 * Draws the trailing icon for a password field from a shared MutableState. It shows the
 * crossed-out eye when isPasswordVisible reports the state as visible, otherwise the open eye,
 * tinted with the secondary text colour. It only reads the state; TogglePasswordVisibility writes
 * the same flag.
 */
package com.drarivan.waleedschool.ui.screens.login

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.drarivan.waleedschool.ui.theme.AppColor

internal class PasswordVisibilityIcon(
    private val passwordVisible: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = if (isPasswordVisible(passwordVisible)) {
                Icons.Filled.VisibilityOff
            } else {
                Icons.Filled.Visibility
            },
            contentDescription = null,
            tint = AppColor.textSecondary
        )
    }
}
