/*
 * Closes the drawer by writing false into the shared open flag; repeated calls change nothing
 * further.
 */
package com.drarivan.waleedschool.ui.screens.main

import androidx.compose.runtime.MutableState

internal class DrawerCloseAction(private val drawerOpenState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { drawerOpenState.value = false }
}
