/*
 * Holds one leave application as display-ready strings; dates, reason and day count may be null.
 */
package com.drarivan.waleedschool.ui.screens.leaveapply

data class LeaveApplicationItem(
    val id: String,
    val categoryName: String,
    val fromDate: String?,
    val toDate: String?,
    val reason: String?,
    val leaveDays: String?,
    val statusLabel: String,
    val statusColorKey: String,
)
