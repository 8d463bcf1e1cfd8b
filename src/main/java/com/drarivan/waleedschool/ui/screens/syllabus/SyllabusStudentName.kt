/*
 * Maps a student to a display name, returning an empty string when the name is null.
 */
package com.drarivan.waleedschool.ui.screens.syllabus

import com.drarivan.waleedschool.data.models.ChildStudent

internal object SyllabusStudentName : (ChildStudent) -> String {
    override fun invoke(student: ChildStudent): String {
        return student.name ?: ""
    }
}
