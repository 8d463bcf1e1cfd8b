/*
 * Shows the dashboard and forwards its profile request to the navigation controller held since
 * construction.
 */
package com.drarivan.waleedschool.ui.screens.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.drarivan.waleedschool.ui.screens.dashboard.DashboardScreen

internal class DashboardDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry
    ) {
        // The profile route is the literal string "profile", so it must match the name registered
        // for that destination.
        DashboardScreen(
            onOpenProfile = { navController.navigate("profile") }
        )
    }
}
