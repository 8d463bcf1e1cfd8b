/*
 * Fixed Color values for the light variant of the navy blue palette, chosen by colorsFor when
 * palette is NAVY_BLUE and darkTheme is false.
 */
package com.drarivan.waleedschool.ui.theme

import androidx.compose.ui.graphics.Color

object NavyBlueLightPalette {
    val primary = Color(0xFF1B3358)
    val primaryDark = Color(0xFF0D1B30)
    val primaryLight = Color(0xFF2E4E7E)
    val gold = Color(0xFFC9A227)
    val goldLight = Color(0xFFE0C367)
    val background = Color(0xFFF4F7FB)
    val surface = Color(0xFFFFFFFF)
    val surfaceSecondary = Color(0xFFE9EEF5)
    val textPrimary = Color(0xFF16202E)
    val textSecondary = Color(0xFF5C6B7E)
    val textOnPrimary = Color(0xFFFFFFFF)
    /**
     * success, warning and danger are identical in the navy and sealed white palettes, in both
     * modes.
     */
    val success = Color(0xFF338761)
    val warning = Color(0xFFCC942E)
    val danger = Color(0xFFB3333D)
    val border = Color(0xFFD3DCE8)
}
