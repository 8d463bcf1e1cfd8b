/*
 * Exposes the app palette as named colors, each getter reading the matching field of
 * LocalAppColors.current on every access, so callers get whatever palette is in effect at that
 * point in composition rather than a fixed value.
 */
package com.drarivan.waleedschool.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object AppColor {
    val primary: Color @Composable get() = LocalAppColors.current.primary
    val primaryDark: Color @Composable get() = LocalAppColors.current.primaryDark
    val primaryLight: Color @Composable get() = LocalAppColors.current.primaryLight
    val gold: Color @Composable get() = LocalAppColors.current.gold
    val goldLight: Color @Composable get() = LocalAppColors.current.goldLight
    val background: Color @Composable get() = LocalAppColors.current.background
    val surface: Color @Composable get() = LocalAppColors.current.surface
    val surfaceSecondary: Color @Composable get() = LocalAppColors.current.surfaceSecondary
    val textPrimary: Color @Composable get() = LocalAppColors.current.textPrimary
    val textSecondary: Color @Composable get() = LocalAppColors.current.textSecondary
    val textOnPrimary: Color @Composable get() = LocalAppColors.current.textOnPrimary
    val success: Color @Composable get() = LocalAppColors.current.success
    val warning: Color @Composable get() = LocalAppColors.current.warning
    val danger: Color @Composable get() = LocalAppColors.current.danger
    val border: Color @Composable get() = LocalAppColors.current.border
}
