/*
 * Holds the retry button's inner content as a stored composable lambda with a RowScope receiver,
 * so callers can pass it straight into a row-based content slot.
 */
package com.drarivan.waleedschool.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Content of the retry button: a refresh icon followed by a bold label. */
internal object RetryButtonContent {
    /**
     * With contentDescription null, accessibility services skip the icon and rely on the text
     * label, while the 6 dp spacer sets the 16 dp icon apart from the 14 sp bold text.
     */
    internal val iconAndLabel: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Filled.Refresh,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        Spacer(Modifier
            .width(6.dp))
        Text(
            text = "إعادة المحاولة",
            fontWeight = FontWeight.Bold,
            fontSize = 14.sp
        )
    }
}
