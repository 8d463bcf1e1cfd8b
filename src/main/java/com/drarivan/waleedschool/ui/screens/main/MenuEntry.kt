/*
 * Holds one menu item: its title, icon and route string.
 */
package com.drarivan.waleedschool.ui.screens.main

import androidx.compose.ui.graphics.vector.ImageVector

data class MenuEntry(
    val title: String,
    val icon: ImageVector,
    val destination: String,
)
