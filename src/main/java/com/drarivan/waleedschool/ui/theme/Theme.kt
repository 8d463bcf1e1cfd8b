/*
 * Maps the chosen AppPalette and light or dark mode to an AppColors set, then publishes it two
 * ways: whole through LocalAppColors for the app's own code, and partly through a Material 3
 * colour scheme for Material components. WaleedSchoolTheme resolves the colours with colorsFor and
 * wraps content in both providers.
 */
package com.drarivan.waleedschool.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Default used only when no WaleedSchoolTheme provider sits above the reader; LightPalette's
 * fifteen fields are passed positionally, so their order must match the AppColors parameters.
 * Being static, a newly provided value recomposes the whole subtree.
 */
val LocalAppColors = staticCompositionLocalOf<AppColors> {
    AppColors(
        LightPalette.primary,
        LightPalette.primaryDark,
        LightPalette.primaryLight,
        LightPalette.gold,
        LightPalette.goldLight,
        LightPalette.background,
        LightPalette.surface,
        LightPalette.surfaceSecondary,
        LightPalette.textPrimary,
        LightPalette.textSecondary,
        LightPalette.textOnPrimary,
        LightPalette.success,
        LightPalette.warning,
        LightPalette.danger,
        LightPalette.border
    )
}

private fun colorsFor(palette: AppPalette, darkTheme: Boolean): AppColors {
    // The when is an expression with no else, so each AppPalette value must have a branch here;
    // for example NAVY_BLUE with darkTheme true yields NavyBlueDarkPalette.toAppColors().
    return when (palette) {
        AppPalette.BURGUNDY_ROYAL ->
            if (darkTheme) DarkPalette.toAppColors()               else LightPalette.toAppColors()
        AppPalette.NAVY_BLUE ->
            if (darkTheme) NavyBlueDarkPalette.toAppColors()        else NavyBlueLightPalette.toAppColors()
        AppPalette.VIBRANT_ORANGE ->
            if (darkTheme) VibrantOrangeDarkPalette.toAppColors()   else VibrantOrangeLightPalette.toAppColors()
        AppPalette.GOLD_ROYAL ->
            if (darkTheme) GoldRoyalDarkPalette.toAppColors()       else GoldRoyalLightPalette.toAppColors()
        AppPalette.SEALED_WHITE ->
            if (darkTheme) SealedWhiteDarkPalette.toAppColors()     else SealedWhiteLightPalette.toAppColors()
    }
}

@Composable
fun WaleedSchoolTheme(
    palette: AppPalette = AppThemeConfig.palette,
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    val colors = colorsFor(palette, darkTheme)

    // Only primary, background and surface are overridden; every other Material role keeps the
    // library's default light or dark value.
    val materialColorScheme = if (darkTheme) darkColorScheme(
        primary    = colors.primary,
        background = colors.background,
        surface    = colors.surface
    ) else lightColorScheme(
        primary    = colors.primary,
        background = colors.background,
        surface    = colors.surface
    )

    CompositionLocalProvider(LocalAppColors provides colors) {
        MaterialTheme(colorScheme = materialColorScheme, typography = appTypography, content = content)
    }
}
