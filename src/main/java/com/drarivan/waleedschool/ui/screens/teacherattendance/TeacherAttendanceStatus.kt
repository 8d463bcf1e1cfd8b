/*
 * Pairs each attendance state with a short code and an Arabic label.
 */
package com.drarivan.waleedschool.ui.screens.teacherattendance

enum class TeacherAttendanceStatus(val code: String, val label: String) {
    PRESENT("P", "حاضر"),
    ABSENT("A", "غائب"),
    LATE("L", "متأخر"),
    LATE_EXCUSED("LE", "متأخر بعذر");

    companion object {
        /**
         * Null or unmatched codes yield null.
         */
        fun fromCode(code: String?): TeacherAttendanceStatus? =
            entries.firstOrNull { it.code == code }
    }
}
