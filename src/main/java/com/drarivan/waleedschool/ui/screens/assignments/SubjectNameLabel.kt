package com.drarivan.waleedschool.ui.screens.assignments

/**
 * Shows a subject by its stored name, unchanged.
 */
private object SubjectNameLabel : (TeacherScopeSubject) -> String {
    override fun invoke(scopeSubject: TeacherScopeSubject): String = scopeSubject.name
}
