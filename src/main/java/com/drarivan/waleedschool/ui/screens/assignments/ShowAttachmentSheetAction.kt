/*
 * Callable action that sets the shared sheet flag true; LaunchCameraAction and PickFileAction set
 * it false.
 */
package com.drarivan.waleedschool.ui.screens.assignments

import androidx.compose.runtime.MutableState

internal class ShowAttachmentSheetAction(
    private val showAttachmentSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showAttachmentSheet.value = true
    }
}
