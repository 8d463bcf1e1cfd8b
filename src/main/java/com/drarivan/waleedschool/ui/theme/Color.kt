/*
 * Maps each named colour palette object onto the shared AppColors shape, and defines three
 * standalone accent colours. Each palette is a singleton object exposing fifteen Color vals. Each
 * toAppColors extension copies those vals one-to-one by named argument, so the slot a colour lands
 * in depends only on its field name. The mappers share no state and need no call order; a theme
 * picks a palette object and calls its mapper. A field added to the palettes reaches AppColors
 * only once every mapper here lists it.
 */
package com.drarivan.waleedschool.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Compose Color takes a packed ARGB Long. In 0xFF0E9E66 the leading FF is alpha 255 (fully
 * opaque), then red 0x0E=14, green 0x9E=158 and blue 0x66=102. These three vals sit outside every
 * palette, so no mapper here copies them.
 */
val ColorEmerald = Color(0xFF0E9E66)  // Emerald
val ColorTeal    = Color(0xFF2E8B84)  // Teal
val ColorPurple  = Color(0xFF80518C)  // Purple

// ─── تحويل كل Palette إلى AppColors ──────────────────────────────────────────

fun LightPalette.toAppColors() = AppColors(
    primary          = primary,
    primaryDark      = primaryDark,
    primaryLight     = primaryLight,
    gold             = gold,
    goldLight        = goldLight,
    background       = background,
    surface          = surface,
    surfaceSecondary = surfaceSecondary,
    textPrimary      = textPrimary,
    textSecondary    = textSecondary,
    textOnPrimary    = textOnPrimary,
    success          = success,
    warning          = warning,
    danger           = danger,
    border           = border
)

/**
 * Copies DarkPalette unchanged: its primary 0xFF9E2E4F arrives as AppColors.primary with no
 * lightening or contrast adjustment.
 */
fun DarkPalette.toAppColors() = AppColors(
    primary          = primary,
    primaryDark      = primaryDark,
    primaryLight     = primaryLight,
    gold             = gold,
    goldLight        = goldLight,
    background       = background,
    surface          = surface,
    surfaceSecondary = surfaceSecondary,
    textPrimary      = textPrimary,
    textSecondary    = textSecondary,
    textOnPrimary    = textOnPrimary,
    success          = success,
    warning          = warning,
    danger           = danger,
    border           = border
)

/**
 * The same colour can fill different slots in different palettes: 0xFFC79A3C is primaryLight here
 * but primary in GoldRoyalDarkPalette.
 */
fun GoldRoyalLightPalette.toAppColors() = AppColors(
    primary          = primary,
    primaryDark      = primaryDark,
    primaryLight     = primaryLight,
    gold             = gold,
    goldLight        = goldLight,
    background       = background,
    surface          = surface,
    surfaceSecondary = surfaceSecondary,
    textPrimary      = textPrimary,
    textSecondary    = textSecondary,
    textOnPrimary    = textOnPrimary,
    success          = success,
    warning          = warning,
    danger           = danger,
    border           = border
)

/**
 * success, warning and danger hold the same values (0xFF338761, 0xFFCC942E, 0xFFB3333D) in all
 * four palette objects shown, so switching among those palettes leaves status colours unchanged.
 */
fun GoldRoyalDarkPalette.toAppColors() = AppColors(
    primary          = primary,
    primaryDark      = primaryDark,
    primaryLight     = primaryLight,
    gold             = gold,
    goldLight        = goldLight,
    background       = background,
    surface          = surface,
    surfaceSecondary = surfaceSecondary,
    textPrimary      = textPrimary,
    textSecondary    = textSecondary,
    textOnPrimary    = textOnPrimary,
    success          = success,
    warning          = warning,
    danger           = danger,
    border           = border
)

/**
 * Called as NavyBlueLightPalette.toAppColors(); it compiles only while that object exposes all
 * fifteen names listed.
 */
fun NavyBlueLightPalette.toAppColors() = AppColors(
    primary          = primary,
    primaryDark      = primaryDark,
    primaryLight     = primaryLight,
    gold             = gold,
    goldLight        = goldLight,
    background       = background,
    surface          = surface,
    surfaceSecondary = surfaceSecondary,
    textPrimary      = textPrimary,
    textSecondary    = textSecondary,
    textOnPrimary    = textOnPrimary,
    success          = success,
    warning          = warning,
    danger           = danger,
    border           = border
)

/**
 * The dark counterpart goes through an identical copy, and nothing here derives it from the light
 * variant.
 */
fun NavyBlueDarkPalette.toAppColors() = AppColors(
    primary          = primary,
    primaryDark      = primaryDark,
    primaryLight     = primaryLight,
    gold             = gold,
    goldLight        = goldLight,
    background       = background,
    surface          = surface,
    surfaceSecondary = surfaceSecondary,
    textPrimary      = textPrimary,
    textSecondary    = textSecondary,
    textOnPrimary    = textOnPrimary,
    success          = success,
    warning          = warning,
    danger           = danger,
    border           = border
)

fun SealedWhiteLightPalette.toAppColors() = AppColors(
    primary          = primary,
    primaryDark      = primaryDark,
    primaryLight     = primaryLight,
    gold             = gold,
    goldLight        = goldLight,
    background       = background,
    surface          = surface,
    surfaceSecondary = surfaceSecondary,
    textPrimary      = textPrimary,
    textSecondary    = textSecondary,
    textOnPrimary    = textOnPrimary,
    success          = success,
    warning          = warning,
    danger           = danger,
    border           = border
)

/**
 * Light and dark variants are separate objects with separate mappers, so a change to one variant
 * must be made in each on its own.
 */
fun SealedWhiteDarkPalette.toAppColors() = AppColors(
    primary          = primary,
    primaryDark      = primaryDark,
    primaryLight     = primaryLight,
    gold             = gold,
    goldLight        = goldLight,
    background       = background,
    surface          = surface,
    surfaceSecondary = surfaceSecondary,
    textPrimary      = textPrimary,
    textSecondary    = textSecondary,
    textOnPrimary    = textOnPrimary,
    success          = success,
    warning          = warning,
    danger           = danger,
    border           = border
)

fun VibrantOrangeLightPalette.toAppColors() = AppColors(
    primary          = primary,
    primaryDark      = primaryDark,
    primaryLight     = primaryLight,
    gold             = gold,
    goldLight        = goldLight,
    background       = background,
    surface          = surface,
    surfaceSecondary = surfaceSecondary,
    textPrimary      = textPrimary,
    textSecondary    = textSecondary,
    textOnPrimary    = textOnPrimary,
    success          = success,
    warning          = warning,
    danger           = danger,
    border           = border
)

/**
 * Named arguments keep this mapping correct even if AppColors reorders its parameters, and a
 * misspelled name fails at compile time.
 */
fun VibrantOrangeDarkPalette.toAppColors() = AppColors(
    primary          = primary,
    primaryDark      = primaryDark,
    primaryLight     = primaryLight,
    gold             = gold,
    goldLight        = goldLight,
    background       = background,
    surface          = surface,
    surfaceSecondary = surfaceSecondary,
    textPrimary      = textPrimary,
    textSecondary    = textSecondary,
    textOnPrimary    = textOnPrimary,
    success          = success,
    warning          = warning,
    danger           = danger,
    border           = border
)
