/*
 * Navigates the content area to the chosen route, then closes the drawer by setting the shared
 * open flag to false.
 */
package com.drarivan.waleedschool.ui.screens.main

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

class DrawerNavigate(
    private val contentNavController: NavHostController,
    private val drawerOpen: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(destination: String) {
        contentNavController.navigate(destination) {
            // Pops back to dashboard but keeps it, so Back from any drawer screen returns there.
            popUpTo("dashboard") { inclusive = false }
            launchSingleTop = true
        }
        drawerOpen.value = false
    }
}
