package com.drarivan.waleedschool.ui.screens.teacherattendance

/** A class the teacher can take attendance for. */
data class TeacherAttendanceClassOption(val id: String, val name: String)

/** A section of the chosen class. */
data class TeacherAttendanceSectionOption(val id: String, val name: String)

/** A subject of the chosen class; the empty id stands for attendance by day. */
data class TeacherAttendanceSubjectOption(val id: String, val name: String)
