package com.drarivan.waleedschool.ui.theme

import androidx.compose.ui.graphics.Color

// ── 4. الوضع الذهبي الملكي (المظلم) ──────────────────────────────────────────
object GoldRoyalDarkPalette {
    /**
     * primary reuses GoldRoyalLightPalette.primaryLight (0xFFC79A3C) and gold reuses its goldLight
     * (0xFFE9CD7C), so editing those light values may call for matching edits here.
     */
    val primary          = Color(0xFFC79A3C) // ذهبي
    val primaryDark      = Color(0xFF3D2F10) // بني داكن
    val primaryLight     = Color(0xFFDAB65C) // ذهبي فاتح
    val gold             = Color(0xFFE9CD7C) // ذهبي فاتح
    val goldLight        = Color(0xFFF1DFA0) // ذهبي باهت
    val background       = Color(0xFF1B1710) // أسود مائل للبني
    val surface          = Color(0xFF2A2417) // بني داكن
    val surfaceSecondary = Color(0xFF352C1B) // بني داكن ثانوي
    val textPrimary      = Color(0xFFF5EFDD) // أبيض مائل للأصفر
    val textSecondary    = Color(0xFFC9B98F) // بيج مائل للرمادي
    val textOnPrimary    = Color(0xFFFFFFFF)
    val success          = Color(0xFF338761)
    val warning          = Color(0xFFCC942E)
    val danger           = Color(0xFFB3333D)
    val border           = Color(0xFF4A3E24)
}
