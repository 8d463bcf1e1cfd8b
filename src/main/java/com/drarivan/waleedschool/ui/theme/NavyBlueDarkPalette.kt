/*
 * Fixed Color values for the dark variant of the navy blue palette; colorsFor in Theme.kt selects
 * this object when palette is NAVY_BLUE and darkTheme is true.
 */
package com.drarivan.waleedschool.ui.theme

import androidx.compose.ui.graphics.Color

object NavyBlueDarkPalette {
    /**
     * primary here holds the same value as primaryLight in the light navy palette.
     */
    val primary = Color(0xFF2E4E7E)
    val primaryDark = Color(0xFF0A1220)
    val primaryLight = Color(0xFF3E6096)
    val gold = Color(0xFFE0C367)
    val goldLight = Color(0xFFEDD98C)
    val background = Color(0xFF10161F)
    val surface = Color(0xFF1B2432)
    val surfaceSecondary = Color(0xFF232E3F)
    val textPrimary = Color(0xFFEDF1F7)
    val textSecondary = Color(0xFFA9B6C7)
    val textOnPrimary = Color(0xFFFFFFFF)
    val success = Color(0xFF338761)
    val warning = Color(0xFFCC942E)
    val danger = Color(0xFFB3333D)
    val border = Color(0xFF34435A)
}
