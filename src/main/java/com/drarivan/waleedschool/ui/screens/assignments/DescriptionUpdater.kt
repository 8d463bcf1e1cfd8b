/*
 * Forwards each new description text, unchanged, to setDescription together with the held
 * description state.
 */
package com.drarivan.waleedschool.ui.screens.assignments

import androidx.compose.runtime.MutableState

internal class DescriptionUpdater(
    private val descriptionState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        setDescription(descriptionState, value)
    }
}
