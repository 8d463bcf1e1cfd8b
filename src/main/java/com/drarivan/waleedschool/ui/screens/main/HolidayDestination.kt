/*
 * Navigation destination content that renders HolidayScreen and ignores the back stack entry, so
 * this route reads no arguments.
 */
package com.drarivan.waleedschool.ui.screens.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

val holidayDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { _ ->
    com.drarivan.waleedschool.ui.screens.holiday.HolidayScreen()
}
