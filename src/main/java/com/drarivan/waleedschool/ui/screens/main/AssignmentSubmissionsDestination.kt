package com.drarivan.waleedschool.ui.screens.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

// Missing navigation arguments fall back to empty ids.
val assignmentSubmissionsDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry: NavBackStackEntry ->
    val assignmentId = backStackEntry.arguments?.getString("assignmentId") ?: ""
    val classesId = backStackEntry.arguments?.getString("classesId") ?: ""
    com.drarivan.waleedschool.ui.screens.assignments.AssignmentSubmissionsScreen(
        assignmentId, classesId
    )
}
