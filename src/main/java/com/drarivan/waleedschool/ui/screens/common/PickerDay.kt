package com.drarivan.waleedschool.ui.screens.common

import java.util.TimeZone

// The date picker's days are UTC midnights, while the screens keep local times. These move a local
// time to the picker's day of the same date, and a picked day back to its local midnight.
fun toPickerDay(localMillis: Long): Long = localMillis + TimeZone.getDefault().getOffset(localMillis)

fun fromPickerDay(pickerMillis: Long): Long = pickerMillis - TimeZone.getDefault().getOffset(pickerMillis)
