package com.drarivan.waleedschool.ui.screens.leaveapply

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

/**
 * Opens the system file picker for any file type.
 */
internal class LaunchFilePicker(private val filePicker: ManagedActivityResultLauncher<String, Uri?>) : () -> Unit {
    override fun invoke() {
        this.filePicker.launch("*/*")
    }
}
