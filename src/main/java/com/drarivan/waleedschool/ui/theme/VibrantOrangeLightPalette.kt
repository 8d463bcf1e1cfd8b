/*
 * Holds fifteen fixed light-theme colors on a singleton object, named exactly like
 * VibrantOrangeDarkPalette's properties so the two sets match one to one.
 */
package com.drarivan.waleedschool.ui.theme

import androidx.compose.ui.graphics.Color

object VibrantOrangeLightPalette {
    val primary = Color(0xFFFF7B48)
    val primaryDark = Color(0xFF750038)
    val primaryLight = Color(0xFFFFA98C)
    val gold = Color(0xFFFFD873)
    val goldLight = Color(0xFFFFF7E1)
    val background = Color(0xFFF9F9F9)
    val surface = Color(0xFFFFFFFF)
    val surfaceSecondary = Color(0xFFE1E5E9)
    val textPrimary = Color(0xFF17215F)
    val textSecondary = Color(0xFF636C75)
    val textOnPrimary = Color(0xFFFFFFFF)
    val success = Color(0xFF51D99E)
    val warning = Color(0xFFFFD873)
    /**
     * Reuses primaryDark's exact value.
     */
    val danger = Color(0xFF750038)
    /**
     * Same value as surfaceSecondary, so borders on that surface blend in.
     */
    val border = Color(0xFFE1E5E9)
}
