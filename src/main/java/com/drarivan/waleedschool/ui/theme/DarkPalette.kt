package com.drarivan.waleedschool.ui.theme

import androidx.compose.ui.graphics.Color

// ── 1. الوضع المظلم التقليدي ──────────────────────────────────────────────────
object DarkPalette {
    val primary          = Color(0xFF9E2E4F) // أحمر قرمزي
    val primaryDark      = Color(0xFF290A17) // عنابي داكن جداً
    val primaryLight     = Color(0xFFB84266) // وردي محمر
    val gold             = Color(0xFFD1A954) // ذهبي دافئ
    val goldLight        = Color(0xFFDEBF75) // ذهبي فاتح
    val background       = Color(0xFF171314) // أسود مائل للأحمر
    val surface          = Color(0xFF261F20) // رمادي داكن مائل للأحمر
    val surfaceSecondary = Color(0xFF302627) // رمادي داكن ثانوي
    val textPrimary      = Color(0xFFF5F0F0) // أبيض مائل للوردي
    val textSecondary    = Color(0xFFB8ADAD) // رمادي مائل للوردي
    val textOnPrimary    = Color(0xFFFFFFFF)
    /**
     * success, warning and danger have the same values here as in LightPalette and both GoldRoyal
     * palettes, so status colors stay the same across themes; change all four together.
     */
    val success          = Color(0xFF338761)
    val warning          = Color(0xFFCC942E)
    val danger           = Color(0xFFB3333D)
    val border           = Color(0xFF4D4040)
}
