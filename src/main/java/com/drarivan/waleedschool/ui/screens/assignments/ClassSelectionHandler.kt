/*
 * Handles picking a class: it hands the chosen class id to setSelectedClassID, then resets the
 * subject to an empty string and the sections to an empty set. This way, no subject or section
 * picked under the previous class is carried over.
 */
package com.drarivan.waleedschool.ui.screens.assignments

import androidx.compose.runtime.MutableState

internal class ClassSelectionHandler(
    private val selectedClassIDState: MutableState<String>,
    private val selectedSubjectIDState: MutableState<String>,
    private val selectedSectionIDsState: MutableState<Set<String>>
) : (TeacherScopeClass) -> Unit {
    override fun invoke(scopeClass: TeacherScopeClass) {
        setSelectedClassID(selectedClassIDState, scopeClass.id)
        setSelectedSubjectID(selectedSubjectIDState, "")
        setSelectedSectionIDs(selectedSectionIDsState, emptySet())
    }
}
