/*
 * Opens the exam-taking screen for the exam id read from the back stack entry and pops back once
 * the exam is submitted.
 */
package com.drarivan.waleedschool.ui.screens.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.drarivan.waleedschool.ui.screens.onlineexam.ExamTakingScreen

internal class ExamTakingDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Missing arguments or a missing key yield an empty id instead of null.
        val onlineExamId = backStackEntry.arguments?.getString("onlineExamId") ?: ""
        ExamTakingScreen(
            onlineExamId = onlineExamId,
            onExamSubmitted = { navController.popBackStack() }
        )
    }
}
