package com.drarivan.waleedschool.ui.screens.event

/** حالة الرد على دعوة الحضور. */
enum class EventAttendanceResponse { NONE, ATTENDING, NOT_ATTENDING }
