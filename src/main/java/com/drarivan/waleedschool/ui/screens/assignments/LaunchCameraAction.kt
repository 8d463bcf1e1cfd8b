/*
 * Callable action that closes the attachment sheet, then starts the camera through launchCamera
 * with the given context, launcher and URI holder.
 */
package com.drarivan.waleedschool.ui.screens.assignments

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class LaunchCameraAction(
    private val showAttachmentSheet: MutableState<Boolean>,
    private val context: Context,
    private val cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    private val cameraUri: MutableState<Uri?>
) : () -> Unit {
    override fun invoke() {
        showAttachmentSheet.value = false
        // cameraUri is passed as mutable state, so launchCamera can store the capture target
        // there.
        launchCamera(context, cameraLauncher, cameraUri)
    }
}
