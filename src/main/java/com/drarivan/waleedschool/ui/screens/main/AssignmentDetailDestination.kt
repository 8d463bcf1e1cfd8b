/*
 * Renders the assignment detail route. It reads the assignmentId argument from the entry and looks
 * up the AssignmentsViewModel held by the "assignments" back stack entry. It then hands both to
 * AssignmentDetailScreen, with a PopBackStackAction on the same controller as its back handler.
 */
package com.drarivan.waleedschool.ui.screens.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.drarivan.waleedschool.ui.screens.assignments.AssignmentDetailScreen
import com.drarivan.waleedschool.ui.screens.assignments.AssignmentsViewModel

internal class AssignmentDetailDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // A missing argument bundle or key falls back to an empty id instead of failing.
        val id = backStackEntry.arguments?.getString("assignmentId") ?: ""
        // The view model is scoped to the "assignments" entry so the detail shares it with the list.
        val parentEntry = remember(backStackEntry) { navController.getBackStackEntry("assignments") }
        // With parentEntry as the ViewModelStoreOwner, the instance stored in that entry is
        // returned, and one is created only if absent.
        val sharedViewModel = viewModel<AssignmentsViewModel>(parentEntry)
        AssignmentDetailScreen(
            assignmentId = id,
            viewModel = sharedViewModel,
            onBack = PopBackStackAction(navController)
        )
    }
}
