package com.drarivan.waleedschool.ui.screens.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/**
 * Navigation destination content that renders EventScreen and ignores the back stack entry, so
 * this route reads no arguments.
 */
val eventDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { _ ->
    com.drarivan.waleedschool.ui.screens.event.EventScreen()
}
