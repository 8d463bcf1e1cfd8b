/*
 * Renders one leave application as an AppCard, mapping its statusColorKey to a theme color and
 * passing both to LeaveApplyCardContent.
 */
package com.drarivan.waleedschool.ui.screens.leaveapply

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.drarivan.waleedschool.ui.components.AppCard
import com.drarivan.waleedschool.ui.theme.AppColor

@Composable
fun LazyItemScope.LeaveApplyItemContent(items: List<LeaveApplicationItem>, index: Int) {
    val item = items[index]
    // Any key other than "success" or "danger" falls back to warning.
    val statusColor = when (item.statusColorKey) {
        "success" -> AppColor.success
        "danger" -> AppColor.danger
        else -> AppColor.warning
    }
    AppCard {
        LeaveApplyCardContent(item, statusColor)
    }
}
