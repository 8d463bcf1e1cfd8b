package com.drarivan.waleedschool.ui.screens.assignments

/** Teacher class with its sections and subjects. */
data class TeacherScopeClass(
    val id: String,
    val name: String,
    val sections: List<TeacherScopeSection>,
    val subjects: List<TeacherScopeSubject>
)
