/*
 * Groups fifteen named Compose colors into one immutable value, covering brand, surface, text and
 * status roles.
 */
package com.drarivan.waleedschool.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * As a data class, equals compares all slots and copy() overrides single ones.
 */
data class AppColors(
    val primary: Color,
    val primaryDark: Color,
    val primaryLight: Color,
    val gold: Color,
    val goldLight: Color,
    val background: Color,
    val surface: Color,
    val surfaceSecondary: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val textOnPrimary: Color,
    val success: Color,
    val warning: Color,
    val danger: Color,
    val border: Color
)
