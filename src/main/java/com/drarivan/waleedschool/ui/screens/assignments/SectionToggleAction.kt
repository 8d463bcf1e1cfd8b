/*
 * Toggles one section in the selected set. The direction is fixed by isSelected when the action is
 * built. For example, with {"a","b"}, section "b" and isSelected true, the result is {"a"}. With
 * isSelected false it would be {"a","b"} again, since adding an existing id changes nothing.
 */
package com.drarivan.waleedschool.ui.screens.assignments

import androidx.compose.runtime.MutableState

internal class SectionToggleAction(
    private val isSelected: Boolean,
    private val section: TeacherScopeSection,
    private val selectedSectionIDsState: MutableState<Set<String>>
) : () -> Unit {
    override fun invoke() {
        setSelectedSectionIDs(
            selectedSectionIDsState,
            if (isSelected) {
                selectedSectionIDsState.value - section.id
            } else {
                selectedSectionIDsState.value + section.id
            }
        )
    }
}
