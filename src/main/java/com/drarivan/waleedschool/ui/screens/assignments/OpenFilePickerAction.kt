/*
 * Callback that hides the attachment options and opens the system content picker for any file
 * type.
 */
package com.drarivan.waleedschool.ui.screens.assignments

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class OpenFilePickerAction(
    private val filePickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val showAttachmentOptions: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showAttachmentOptions.value = false
        filePickerLauncher.launch("*/*")
    }
}
