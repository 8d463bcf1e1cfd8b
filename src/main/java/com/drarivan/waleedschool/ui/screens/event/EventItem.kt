package com.drarivan.waleedschool.ui.screens.event

/** فعالية مدرسية. */
data class EventItem(
    val id: String,
    val title: String,
    val description: String?,
    val fromDate: String?,
    val toDate: String?
)
