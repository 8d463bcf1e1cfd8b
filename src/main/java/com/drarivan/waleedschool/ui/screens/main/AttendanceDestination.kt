/*
 * Shows the attendance screen for the user type fixed at construction; the scope and back stack
 * entry it receives are not read.
 */
package com.drarivan.waleedschool.ui.screens.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.drarivan.waleedschool.ui.screens.attendance.AttendanceScreen

internal class AttendanceDestination(
    private val usertypeID: String
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry
    ) {
        AttendanceScreen(usertypeID)
    }
}
