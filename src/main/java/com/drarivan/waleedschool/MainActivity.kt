/*
 * Launches the app's Compose UI: edge-to-edge drawing is switched on, then the navigation host is
 * shown inside the app theme.
 */
package com.drarivan.waleedschool

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.drarivan.waleedschool.ui.navigation.AppNavHost
import com.drarivan.waleedschool.ui.theme.WaleedSchoolTheme

/**
 * نقطة الدخول.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContent so the first composed frame already draws behind the system
        // bars.
        enableEdgeToEdge()
        setContent {
            WaleedSchoolTheme {
                AppNavHost()
            }
        }
    }
}
