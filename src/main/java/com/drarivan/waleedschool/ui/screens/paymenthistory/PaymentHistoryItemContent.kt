/*
 * Renders one payment history entry: a gold circular badge holding a white icon, beside a column
 * with the amount and a fixed suffix, then the optional student name, then date and payment type
 * side by side. Because the function extends ColumnScope, it can only be called inside a Column's
 * content.
 */
package com.drarivan.waleedschool.ui.screens.paymenthistory

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.VerifiedUser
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
fun ColumnScope.PaymentHistoryItemContent(item: PaymentHistoryItem) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(44.dp)
                .background(brush = goldGradient(), shape = CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // A null contentDescription makes screen readers skip the icon, since the texts carry
            // the information.
            Icon(Icons.Filled.VerifiedUser, contentDescription = null, tint = Color.White)
        }

        Column(
            verticalArrangement = Arrangement.spacedBy(5.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(verticalAlignment = Alignment.Top) {
                // The amount string is shown exactly as given, with no number formatting.
                Text(
                    item.amount,
                    color = AppColor.textPrimary,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                )
                Text(" ش.إ", color = AppColor.textSecondary, fontSize = 11.sp)
            }
            // Null or empty names emit no Text at all, so the column adds no 5.dp gap for a
            // missing line.
            item.studentName?.takeIf { it.isNotEmpty() }?.let { name ->
                Text(name, color = AppColor.primary, fontSize = 12.sp)
            }
            // When both date and payment type are null or empty, this Row is still emitted with no
            // children.
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                item.date?.takeIf { it.isNotEmpty() }?.let {
                    Text(it, color = AppColor.textSecondary, fontSize = 11.sp)
                }
                item.paymentType?.takeIf { it.isNotEmpty() }?.let {
                    Text(it, color = AppColor.textSecondary, fontSize = 11.sp)
                }
            }
        }
    }
}
