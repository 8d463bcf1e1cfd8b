/*
 * Gives the display label of a subject, which is its name.
 */
package com.drarivan.waleedschool.ui.screens.assignments

internal object SubjectNameLabel : (TeacherScopeSubject) -> String {
    override fun invoke(scopeSubject: TeacherScopeSubject): String = scopeSubject.name
}
