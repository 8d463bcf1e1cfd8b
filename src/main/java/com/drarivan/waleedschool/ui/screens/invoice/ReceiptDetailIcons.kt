/*
 * Keeps one back-arrow icon lambda, tinted with the primary colour, that screens can pass instead
 * of building a new one each time.
 */
package com.drarivan.waleedschool.ui.screens.invoice

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import com.drarivan.waleedschool.ui.theme.AppColor

internal object ReceiptDetailIcons {
    val backArrow: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "رجوع", tint = AppColor.primary)
    }
    
}
