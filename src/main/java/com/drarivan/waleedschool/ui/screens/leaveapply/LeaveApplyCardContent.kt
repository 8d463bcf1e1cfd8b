/*
 * Renders the body of a leave application card inside a column: a header row with the category
 * name and a status pill, then an optional date line and an optional reason. The caller supplies
 * the status color. It is used for the pill text and, at 12% alpha, for the pill background.
 */
package com.drarivan.waleedschool.ui.screens.leaveapply

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.drarivan.waleedschool.ui.theme.AppColor

@Composable
internal fun ColumnScope.LeaveApplyCardContent(
    item: LeaveApplicationItem,
    statusColor: Color

) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = item.categoryName,
            modifier = Modifier.weight(1f),
            color = AppColor.textPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = item.statusLabel,
            modifier = Modifier
                .background(statusColor.copy(alpha = 0.12f), RoundedCornerShape(10.dp))
                .padding(horizontal = 10.dp, vertical = 4.dp),
            color = statusColor,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
    }
    // The date line and its spacer are skipped when fromDate is null or empty, even if toDate is
    // set.
    item.fromDate?.takeIf { it.isNotEmpty() }?.let { from ->
        Spacer(Modifier.height(6.dp))
        val to = item.toDate
        // With from A and to B the text is "A - B". A null, empty or equal toDate collapses it to
        // just A.
        val range = if (!to.isNullOrEmpty() && to != from) "$from - $to" else from
        // A leaveDays of 3 appends the count in parentheses. A null leaveDays appends nothing,
        // through orEmpty.
        val days = item.leaveDays?.let { " (" + it + " يوم)" }.orEmpty()
        Text(
            text = range + days,
            color = AppColor.primary,
            fontSize = 12.sp
        )
    }
    item.reason?.takeIf { it.isNotEmpty() }?.let {
        Spacer(Modifier.height(6.dp))
        Text(
            text = it,
            color = AppColor.textSecondary,
            fontSize = 12.sp,
            maxLines = 3
        )
    }
}
