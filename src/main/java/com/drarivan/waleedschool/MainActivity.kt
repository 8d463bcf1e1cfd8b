package com.drarivan.waleedschool

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

/**
 * نقطة الدخول.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            com.drarivan.waleedschool.core.ui.theme.WaleedSchoolTheme {
                AppNavHost()
            }
        }
    }
}
