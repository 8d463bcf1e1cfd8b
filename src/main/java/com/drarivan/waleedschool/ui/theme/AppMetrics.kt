/*
 * Spacing and corner-radius sizes, kept as unitless Ints in one shared object.
 */
package com.drarivan.waleedschool.ui.theme

object AppMetrics {
    val spacingXS = 6
    val spacingS = 12
    val spacingM = 16
    val spacingL = 24
    val spacingXL = 32
    val radiusSmall = 12
    val radiusMedium = 16
    val radiusLarge = 24
}
