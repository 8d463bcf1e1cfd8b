package com.drarivan.waleedschool.ui.theme

import androidx.compose.ui.graphics.Color

// ── 1. الوضع الفاتح التقليدي ──────────────────────────────────────────────────
object LightPalette {
    val primary          = Color(0xFF6B1733) // عنابي
    val primaryDark      = Color(0xFF3D0D1F) // عنابي غامق
    val primaryLight     = Color(0xFF942B4D) // عنابي فاتح
    val gold             = Color(0xFFB88C33) // ذهبي دافئ
    /**
     * goldLight 0xFFDEBF75 and textOnPrimary match DarkPalette exactly, while primary here is
     * 0xFF6B1733 against 0xFF9E2E4F there.
     */
    val goldLight        = Color(0xFFDEBF75) // ذهبي فاتح
    val background       = Color(0xFFFBF6F1) // كريمي دافئ
    val surface          = Color(0xFFFFFFFF)
    val surfaceSecondary = Color(0xFFF6F0EB) // بيج فاتح
    val textPrimary      = Color(0xFF2B1A1C) // أسود مائل للعنابي
    val textSecondary    = Color(0xFF786666) // رمادي مائل للأحمر
    val textOnPrimary    = Color(0xFFFFFFFF)
    val success          = Color(0xFF338761)
    val warning          = Color(0xFFCC942E)
    val danger           = Color(0xFFB3333D)
    val border           = Color(0xFFDBC9C2) // بيج فاتح
}
