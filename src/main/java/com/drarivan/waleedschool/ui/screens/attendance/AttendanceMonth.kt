package com.drarivan.waleedschool.ui.screens.attendance

/** One month of attendance: key matches the attendance map's month key, name is what the screen shows. */
data class AttendanceMonth(
    val key: String,
    val name: String
)
