/*
 * Shows the assignments screen for the user type fixed at construction and turns its two open
 * callbacks into navigation calls on the controller.
 */
package com.drarivan.waleedschool.ui.screens.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.drarivan.waleedschool.ui.navigation.ContentRoute
import com.drarivan.waleedschool.ui.screens.assignments.AssignmentsScreen

internal class AssignmentsDestination(
    private val usertypeID: String,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry
    ) {
        // The detail route needs only the assignment id, while the submissions route also takes
        // the class id; ContentRoute builds both.
        AssignmentsScreen(
            usertypeID = usertypeID,
            onOpenDetail = { id -> navController.navigate(ContentRoute.assignmentDetail(id)) },
            onOpenSubmissions = { id, classId ->
                navController.navigate(ContentRoute.assignmentSubmissions(id, classId))
            }
        )
    }
}
