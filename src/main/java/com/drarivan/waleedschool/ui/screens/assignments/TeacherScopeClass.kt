package com.drarivan.waleedschool.ui.screens.assignments

/** Teacher class with its sections and subjects. */
data class TeacherScopeClass(
    val id: String,
    val name: String,
    val sections: List<TeacherScopeSection>,
    val subjects: List<TeacherScopeSubject>
)

/** A section of a class in the teaching scope. */
data class TeacherScopeSection(val id: String, val name: String)

/** A subject the teacher teaches in a class of the scope. */
data class TeacherScopeSubject(val id: String, val name: String)
