/*
 * Shows the marks route, passing MarkScreen the usertypeId fixed at construction. The back stack
 * entry is not read, so no route argument affects it.
 */
package com.drarivan.waleedschool.ui.screens.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.drarivan.waleedschool.ui.screens.marks.MarkScreen

internal class MarkDestination(private val usertypeId: String) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        MarkScreen(usertypeID = usertypeId)
    }
}
