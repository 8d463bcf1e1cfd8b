/*
 * Forwards each new title text, unchanged, to setTitle together with the held title state.
 */
package com.drarivan.waleedschool.ui.screens.assignments

import androidx.compose.runtime.MutableState

internal class TitleUpdater(
    private val titleState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        setTitle(titleState, value)
    }
}
