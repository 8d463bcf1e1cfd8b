/*
 * Fixed Color values for the light variant of the sealed white palette, chosen by colorsFor when
 * palette is SEALED_WHITE and darkTheme is false.
 */
package com.drarivan.waleedschool.ui.theme

import androidx.compose.ui.graphics.Color

object SealedWhiteLightPalette {
    val primary = Color(0xFF20201E)
    val primaryDark = Color(0xFF000000)
    val primaryLight = Color(0xFF3A3A36)
    val gold = Color(0xFFA9852E)
    val goldLight = Color(0xFFCBAA5C)
    val background = Color(0xFFFFFFFF)
    /**
     * background and surface share one value here, unlike in the other three palettes shown.
     */
    val surface = Color(0xFFFFFFFF)
    val surfaceSecondary = Color(0xFFF2F2F0)
    val textPrimary = Color(0xFF1A1A1A)
    val textSecondary = Color(0xFF6E6E6B)
    val textOnPrimary = Color(0xFFFFFFFF)
    val success = Color(0xFF338761)
    val warning = Color(0xFFCC942E)
    val danger = Color(0xFFB3333D)
    val border = Color(0xFFE1E0DB)
}
