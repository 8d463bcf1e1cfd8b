/*
 * Holds the top-level route names for the splash, login and main screens.
 */
package com.drarivan.waleedschool.ui.navigation

/**
 * Top-level routes.
 */
object RootRoute {
    const val SPLASH = "splash"
    const val LOGIN = "login"
    const val MAIN = "main"
}
