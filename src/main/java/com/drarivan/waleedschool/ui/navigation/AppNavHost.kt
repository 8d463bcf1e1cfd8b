/*
 * Builds the three-route navigation graph, starting at splash. Splash picks main or login from
 * SessionManager, a successful login goes to main, and main's callback goes back to login. Each
 * move pops the route it leaves, so only one screen stays on the back stack.
 */
package com.drarivan.waleedschool.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.drarivan.waleedschool.core.storage.SessionManager
import com.drarivan.waleedschool.ui.screens.login.LoginScreen
import com.drarivan.waleedschool.ui.screens.main.MainScreen
import com.drarivan.waleedschool.ui.screens.splash.SplashScreen

@Composable
fun AppNavHost() {

    val navController = rememberNavController()

    NavHost(navController, startDestination = "splash") {

        composable("splash") {

            SplashScreen {

                // The login check runs again below, so a stored login both chooses main and
                // refills AuthSession.
                val nextRoute =
                    if (SessionManager.isLoggedIn())
                        "main"
                    else
                        "login"

                // A reopened session: the drawer and the screens read the user and role from AuthSession.
                if (SessionManager.isLoggedIn()) AuthSession.set(SessionManager.userName, SessionManager.userType, SessionManager.usertypeID, SessionManager.userPhoto)

                navController.navigate(nextRoute) {
                    // Inclusive removes splash itself, so pressing Back on main or login closes
                    // the app rather than reopening splash.
                    popUpTo("splash") { inclusive = true }
                }
            }

        }

        composable("login") {

            LoginScreen {

                navController.navigate("main") {
                    popUpTo("login") { inclusive = true }
                }

            }
        }

        composable("main") {

            MainScreen {

                navController.navigate("login") {
                    popUpTo("main") { inclusive = true }
                }

            }
        }
    }
}
