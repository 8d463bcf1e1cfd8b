/*
 * Renders one holiday entry as a row: a gold circular badge with a sun icon beside a column
 * holding the title, an optional date line and an optional description. The date line and
 * description each appear only when their value is non-null and non-empty, so an entry with just a
 * title shows a single line of text. The date line shows either the start date alone or a "start -
 * end" range.
 */
package com.drarivan.waleedschool.ui.screens.holiday

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.WbSunny
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.drarivan.waleedschool.ui.components.goldGradient
import com.drarivan.waleedschool.ui.theme.AppColor

@Composable
internal fun ColumnScope.HolidayItemContent(item: HolidayItem) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            Modifier
                .size(46.dp)
                .background(goldGradient(), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // A null content description marks the sun icon as decorative for accessibility
            // services.
            Icon(Icons.Filled.WbSunny, null, tint = Color.White)
        }
        Column(verticalArrangement = Arrangement.spacedBy(5.dp)) {
            Text(item.title, color = AppColor.textPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold)

            // An empty start date counts as missing, so the whole date line is skipped and an end
            // date alone is never shown.
            val from = item.fromDate?.takeIf { it.isNotEmpty() }
            from?.let { dateFrom ->
                val to = item.toDate
                // Show a range only when the end date is present and differs from the start
                val display = if (to.isNullOrEmpty() || to == dateFrom) dateFrom else "$dateFrom - $to"
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Filled.CalendarMonth, null, Modifier.size(12.dp), tint = AppColor.primary)
                    // The leading space stands in for spacing, since this Row sets no arrangement;
                    // with start "A" and end "B" it renders " A - B".
                    Text(" $display", color = AppColor.primary, fontSize = 12.sp)
                }
            }

            // An empty description is treated like null, so no blank text line is added.
            item.description?.takeIf { it.isNotEmpty() }?.let {
                Text(it, color = AppColor.textSecondary, fontSize = 12.sp)
            }
        }
    }
}
