/*
 * Draws one exam schedule entry as a row with a gradient calendar tile beside a text column. The
 * column shows a bold title, an optional exam-name subtitle, and a line of small date and time
 * labels. Each label is drawn only when its data is present.
 */
package com.drarivan.waleedschool.ui.screens.examschedule

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.drarivan.waleedschool.ui.components.primaryGradient
import com.drarivan.waleedschool.ui.theme.AppColor

/**
 * As an extension on ColumnScope, this can only be called from inside a Column's content lambda.
 */
@Composable
fun ColumnScope.ExamScheduleItemContent(item: ExamScheduleItem) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Box(
            modifier = Modifier
                .size(46.dp)
                .background(primaryGradient(), RoundedCornerShape(12.dp)),
            contentAlignment = Alignment.Center,
        ) {
            // A null content description leaves the icon without an accessibility label, so it is
            // treated as decorative.
            Icon(Icons.Filled.CalendarMonth, null, tint = Color.White)
        }

        Column(verticalArrangement = Arrangement.spacedBy(5.dp)) {
            // The title falls back to examName when subjectName is null. For example, subjectName
            // "Math" with examName "Midterm" gives the title "Math".
            Text(
                item.subjectName ?: item.examName,
                color = AppColor.textPrimary,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )

            // The subtitle appears only when subjectName filled the title, so examName is never
            // shown twice.
            if (item.subjectName != null) {
                Text(
                    item.examName,
                    color = AppColor.textSecondary,
                    fontSize = 11.sp,
                )
            }

            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                // A null or empty date drops the whole date label, icon included.
                item.date?.takeIf { it.isNotEmpty() }?.let { date ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Filled.CalendarMonth, null, tint = AppColor.primary, modifier = Modifier.size(11.dp))
                        // The leading space separates the text from the icon, because this inner
                        // Row sets no spacing.
                        Text(" $date", color = AppColor.primary, fontSize = 11.sp)
                    }
                }

                // The time label depends only on startTime. An endTime without a startTime is
                // never shown.
                item.startTime?.takeIf { it.isNotEmpty() }?.let { startTime ->
                    val timeText = item.endTime?.let { "$startTime - $it" } ?: startTime
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Filled.Schedule, null, tint = AppColor.gold, modifier = Modifier.size(11.dp))
                        Text(" $timeText", color = AppColor.gold, fontSize = 11.sp)
                    }
                }
            }
        }
    }
}
