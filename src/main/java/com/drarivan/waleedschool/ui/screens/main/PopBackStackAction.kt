/*
 * Wraps the controller as a no-argument function, so each call pops one back stack entry.
 */
package com.drarivan.waleedschool.ui.screens.main

import androidx.navigation.NavHostController

internal class PopBackStackAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
