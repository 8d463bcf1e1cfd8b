/*
 * Holds fifteen fixed dark-theme colors on a singleton object, using the same property names as
 * VibrantOrangeLightPalette so either set can be chosen.
 */
package com.drarivan.waleedschool.ui.theme

import androidx.compose.ui.graphics.Color

object VibrantOrangeDarkPalette {
    /**
     * Each value is packed as ARGB with a leading FF alpha, so every color is fully opaque.
     */
    val primary = Color(0xFFFF8F63)
    val primaryDark = Color(0xFF4A0022)
    val primaryLight = Color(0xFFFFB49B)
    val gold = Color(0xFFFFD873)
    val goldLight = Color(0xFFE8C878)
    val background = Color(0xFF17181C)
    val surface = Color(0xFF222327)
    val surfaceSecondary = Color(0xFF2C2E33)
    val textPrimary = Color(0xFFF3F4FA)
    val textSecondary = Color(0xFFB4B9C2)
    val textOnPrimary = Color(0xFFFFFFFF)
    val success = Color(0xFF51D99E)
    /**
     * Shares gold's exact value.
     */
    val warning = Color(0xFFFFD873)
    val danger = Color(0xFFE0567E)
    val border = Color(0xFF3A3D44)
}
