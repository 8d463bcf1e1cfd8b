/*
 * Callable action that closes the attachment sheet and opens the system file picker.
 */
package com.drarivan.waleedschool.ui.screens.assignments

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class PickFileAction(
    private val filePickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val showAttachmentSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showAttachmentSheet.value = false
        filePickerLauncher.launch("*/*")
    }
}
