/*
 * Shows the exam schedule screen for the user type fixed at construction, ignoring the scope and
 * back stack entry it receives.
 */
package com.drarivan.waleedschool.ui.screens.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.drarivan.waleedschool.ui.screens.examschedule.ExamScheduleScreen

internal class ExamScheduleDestination(
    private val usertypeID: String
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry
    ) {
        ExamScheduleScreen(usertypeID)
    }
}
