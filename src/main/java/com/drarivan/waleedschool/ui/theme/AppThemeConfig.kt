/*
 * Holds the selected palette as Compose snapshot state, so composables that read it recompose when
 * it is reassigned.
 */
package com.drarivan.waleedschool.ui.theme

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

object AppThemeConfig {
    var palette by mutableStateOf(AppPalette.VIBRANT_ORANGE)
}
