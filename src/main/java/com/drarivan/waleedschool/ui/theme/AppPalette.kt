package com.drarivan.waleedschool.ui.theme

/**
 * أنظمة الألوان المتاحة — لكل نظام اسم عربي يُعرض للمستخدم.
 */
enum class AppPalette(val label: String) {
    // 1) البورجوندي الملكي
    BURGUNDY_ROYAL("البورجوندي الملكي"),
    // 2) الذهبي الملكي
    GOLD_ROYAL("الذهبي الملكي"),
    // 3) الأزرق النيفي
    NAVY_BLUE("الأزرق النيفي"),
    // 4) الأبيض المختوم
    SEALED_WHITE("الأبيض المختوم"),
    // 5) البرتقالي الحيوي
    VIBRANT_ORANGE("البرتقالي الحيوي")
}
