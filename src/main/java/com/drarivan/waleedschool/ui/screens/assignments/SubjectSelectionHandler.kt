/*
 * Handles picking a subject by passing its id to setSelectedSubjectID. Unlike a class pick, it
 * leaves the class and sections as they are.
 */
package com.drarivan.waleedschool.ui.screens.assignments

import androidx.compose.runtime.MutableState

internal class SubjectSelectionHandler(
    private val selectedSubjectIDState: MutableState<String>
) : (TeacherScopeSubject) -> Unit {
    override fun invoke(scopeSubject: TeacherScopeSubject) {
        setSelectedSubjectID(selectedSubjectIDState, scopeSubject.id)
    }
}
