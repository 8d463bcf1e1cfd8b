package com.drarivan.waleedschool.ui.screens.teacherattendance

// Per-student attendance row.
data class TeacherAttendanceStudentRow(
    val id: String,
    val name: String,
    val attendanceID: String?,
    val status: TeacherAttendanceStatus
)
