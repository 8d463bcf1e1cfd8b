/*
 * Hosts the online exam list route and gives OnlineExamListScreen two navigators on the same
 * controller. One opens the exam taking route and the other the exam result route, each for the id
 * the screen supplies.
 */
package com.drarivan.waleedschool.ui.screens.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.drarivan.waleedschool.ui.screens.onlineexam.OnlineExamListScreen

internal class OnlineExamListDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        OnlineExamListScreen(
                onTakeExam = ExamTakingSelected(navController),
                onViewResult = ExamResultSelected(navController)
            )
    }
}
