/*
 * Pairs each attendance status with a short code and a display label, and resolves a code back to
 * its status.
 */
package com.drarivan.waleedschool.ui.screens.attendance

enum class AttendanceDayStatus(val code: String, val label: String) {
    PRESENT("P", "حاضر"),
    ABSENT("A", "غائب"),
    LATE("L", "متأخر"),
    LATE_EXCUSED("LE", "متأخر بعذر"),
    LEAVE_APPROVED("LA", "إجازة معتمدة"),
    HOLIDAY("H", "عطلة رسمية"),
    WEEKEND("W", "عطلة أسبوعية"),
    NO_DATA("N/A", "لا توجد بيانات"),
    UNKNOWN("", "غير محدد");

    companion object {
        fun fromCode(code: String): AttendanceDayStatus {
            // Scans every entry by exact, case-sensitive match, and returns UNKNOWN instead of
            // throwing when no code matches.
            return values().find { it.code == code } ?: UNKNOWN
        }
    }
}
