/*
 * Selects a teacher scope class's name, as a function object usable wherever a selector is
 * expected.
 */
package com.drarivan.waleedschool.ui.screens.assignments

internal object TeacherScopeNameSelector : Function1<TeacherScopeClass, String> {
    override fun invoke(scopeClass: TeacherScopeClass): String {
        return scopeClass.name
    }
}
