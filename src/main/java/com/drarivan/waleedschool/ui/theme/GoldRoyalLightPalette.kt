package com.drarivan.waleedschool.ui.theme

import androidx.compose.ui.graphics.Color

object GoldRoyalLightPalette {
    val primary          = Color(0xFF8A6D1E) // ذهبي داكن
    val primaryDark      = Color(0xFF5C4712) // بني ذهبي داكن
    val primaryLight     = Color(0xFFC79A3C) // ذهبي
    val gold             = Color(0xFFD4AF37) // ذهبي معدني
    val goldLight        = Color(0xFFE9CD7C) // ذهبي فاتح
    val background       = Color(0xFFFDF8EE) // كريمي
    /**
     * surface is pure white while background is cream 0xFFFDF8EE, so surfaces differ from the page
     * behind them; LightPalette keeps the same split.
     */
    val surface          = Color(0xFFFFFFFF) // أبيض
    val surfaceSecondary = Color(0xFFF6ECD2) // كريمي مائل للأصفر
    val textPrimary      = Color(0xFF2E2410) // بني غامق
    val textSecondary    = Color(0xFF7A6A4A) // بني مائل للرمادي
    val textOnPrimary    = Color(0xFFFFFFFF)
    val success          = Color(0xFF338761)
    val warning          = Color(0xFFCC942E)
    val danger           = Color(0xFFB3333D)
    val border           = Color(0xFFE2D2A0)
}
