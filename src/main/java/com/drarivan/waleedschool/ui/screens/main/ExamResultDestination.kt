/*
 * Navigation destination content that passes the back stack entry's onlineExamId argument to
 * ExamResultScreen.
 */
package com.drarivan.waleedschool.ui.screens.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/**
 * If the entry has no arguments bundle or no onlineExamId key, ExamResultScreen receives an empty
 * string.
 */
val examResultDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry: NavBackStackEntry ->
    val id = backStackEntry.arguments?.getString("onlineExamId") ?: ""
    com.drarivan.waleedschool.ui.screens.onlineexam.ExamResultScreen(
        id
    )
}
