/*
 * Gives the display label of a class, which is its name.
 */
package com.drarivan.waleedschool.ui.screens.assignments

internal object TeacherClassNameLabel : (TeacherScopeClass) -> String {
    override fun invoke(scopeClass: TeacherScopeClass): String = scopeClass.name
}
