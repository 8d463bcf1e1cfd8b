/*
 * Holds one holiday entry, whose dates and description may be absent.
 */
package com.drarivan.waleedschool.ui.screens.holiday

data class HolidayItem(
    val id: String, 
    val title: String, 
    val fromDate: String?, 
    val toDate: String?, 
    val description: String?
)
