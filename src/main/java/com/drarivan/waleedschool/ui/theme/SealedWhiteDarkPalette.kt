/*
 * Fixed Color values for the dark variant of the sealed white palette, chosen by colorsFor when
 * palette is SEALED_WHITE and darkTheme is true.
 */
package com.drarivan.waleedschool.ui.theme

import androidx.compose.ui.graphics.Color

object SealedWhiteDarkPalette {
    /**
     * primary and gold hold the same value in this variant.
     */
    val primary = Color(0xFFCBAA5C)
    val primaryDark = Color(0xFF171715)
    val primaryLight = Color(0xFFDCC183)
    val gold = Color(0xFFCBAA5C)
    val goldLight = Color(0xFFE4CE94)
    val background = Color(0xFF121212)
    val surface = Color(0xFF1D1D1B)
    val surfaceSecondary = Color(0xFF262624)
    val textPrimary = Color(0xFFF2F1EC)
    val textSecondary = Color(0xFFB7B5AC)
    val textOnPrimary = Color(0xFF1A1A1A)
    val success = Color(0xFF338761)
    val warning = Color(0xFFCC942E)
    val danger = Color(0xFFB3333D)
    val border = Color(0xFF3A3A36)
}
