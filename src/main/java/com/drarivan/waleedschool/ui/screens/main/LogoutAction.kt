/*
 * Logs out by clearing the stored session and the in-memory auth session, then closes the drawer
 * before running the caller's onLogout callback.
 */
package com.drarivan.waleedschool.ui.screens.main

import androidx.compose.runtime.MutableState
import com.drarivan.waleedschool.core.storage.SessionManager
import com.drarivan.waleedschool.ui.navigation.AuthSession

class LogoutAction(
    private val onLogout: () -> Unit,
    private val drawerOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        SessionManager.logout()
        AuthSession.clear()
        drawerOpen.value = false
        onLogout()
    }
}
