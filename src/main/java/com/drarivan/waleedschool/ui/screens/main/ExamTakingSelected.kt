/*
 * Navigates the held controller to the route ContentRoute.examTaking builds from the id it is
 * given.
 */
package com.drarivan.waleedschool.ui.screens.main

import androidx.navigation.NavHostController

import com.drarivan.waleedschool.ui.navigation.ContentRoute

internal class ExamTakingSelected(private val navController: NavHostController) : (String) -> Unit {
    override fun invoke(id: String) { navController.navigate(ContentRoute.examTaking(id)) }
}
