/*
 * Opens the attachment options: calling it passes the given state and true to
 * setShowAttachmentOptions.
 */
package com.drarivan.waleedschool.ui.screens.assignments

import androidx.compose.runtime.MutableState

internal class AttachmentOptionsOpener(
    private val showAttachmentOptionsState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setShowAttachmentOptions(showAttachmentOptionsState, true)
    }
}
