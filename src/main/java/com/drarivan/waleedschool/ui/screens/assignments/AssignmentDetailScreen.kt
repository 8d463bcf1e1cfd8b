/*
 * Shows one assignment found by id in AssignmentsViewModel, with the answer already sent for it,
 * and sends a new answer. The file picker and the camera both end in send, which reads the content
 * uri with readAnswerFile and hands the multipart file to submitAnswer. For the camera,
 * launchCamera first makes a cache file and keeps its uri in cameraUri, because the camera result
 * only says whether a photo was taken. The bottom sheet offers the two ways, and the success
 * dialog opens through the callback given to submitAnswer.
 */
package com.drarivan.waleedschool.ui.screens.assignments

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import com.drarivan.waleedschool.core.AppConfig
import com.drarivan.waleedschool.core.network.ApiClient
import com.drarivan.waleedschool.ui.components.AppCard
import com.drarivan.waleedschool.ui.components.AppEmptyStateView
import com.drarivan.waleedschool.ui.components.PrimaryButton
import com.drarivan.waleedschool.ui.screens.common.FileOpener
import com.drarivan.waleedschool.ui.theme.AppColor
import java.io.File

/**
 * One assignment of the student's list (the list's view model, shared through the "assignments"
 * entry): its text, deadline and attachment, the answer already sent, and sending an answer from a
 * file or from the camera.
 */
@Composable
fun AssignmentDetailScreen(assignmentId: String, viewModel: AssignmentsViewModel, onBack: () -> Unit) {
    val context = LocalContext.current
    // Both are read from the view model on each recomposition; a null assignment leaves only the
    // back button and the not-found view.
    val assignment = viewModel.assignmentById(assignmentId)
    val answer = viewModel.answerFor(assignmentId)
    val showAttachmentSheet = remember { mutableStateOf(false) }
    val showSuccess = remember { mutableStateOf(false) }
    // Holds the uri given to the camera, because TakePicture reports only a Boolean and the
    // callback must know which file to send.
    val cameraUri = remember { mutableStateOf<Uri?>(null) }
    // When readAnswerFile returns null nothing is submitted and no message is set here; the lambda
    // passed to submitAnswer is what raises the success dialog.
    val send = { uri: Uri ->
        readAnswerFile(context, uri)?.let { viewModel.submitAnswer(assignmentId, it) { showSuccess.value = true } }
    }
    // GetContent gives null when the user backs out, and then nothing is sent.
    val filePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> uri?.let(send) }
    // TakePicture gives false when no photo was saved, so the cache file is sent only when the
    // result is true.
    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        if (taken) cameraUri.value?.let(send)
    }

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "رجوع", tint = AppColor.primary) }
        if (assignment == null) {
            AppEmptyStateView("الواجب غير موجود")
            // Leaves the Column early, so the cards and the upload button are not drawn for a
            // missing assignment.
            return@Column
        }
        AppCard {
            assignment.subject?.let { Text(it, color = AppColor.primary, fontSize = 12.sp, fontWeight = FontWeight.Bold) }
            Text(assignment.title ?: "بدون عنوان", color = AppColor.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            assignment.deadlinedate?.let { Text("آخر موعد: $it", color = AppColor.danger, fontSize = 12.sp) }
            (assignment.createUsername ?: assignment.teacherName)?.let { Text(it, color = AppColor.textSecondary, fontSize = 12.sp) }
            Text(assignment.description ?: "لا يوجد تفاصيل إضافية.", Modifier.padding(top = 8.dp), color = AppColor.textSecondary, fontSize = 14.sp)
        }
        // The attachment row appears only when buildFileUrl turns the stored file into a url; the
        // original file name is its label, with a fallback text.
        AppConfig.buildFileUrl(assignment.file)?.let { url ->
            FileRow(assignment.originalfile ?: "ملف الواجب") { FileOpener.open(context, url) }
        }
        AppCard {
            Text("إجابتك", color = AppColor.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            // With no answer yet the card shows a placeholder, and the button below is labelled as
            // a first upload rather than an update.
            if (answer == null) {
                Text("لم ترسل إجابة بعد", color = AppColor.textSecondary, fontSize = 13.sp)
            } else {
                answer.answerdate?.let { Text("تاريخ التسليم: $it", color = AppColor.textSecondary, fontSize = 12.sp) }
                AppConfig.buildFileUrl(answer.answerfile)?.let { url ->
                    FileRow(answer.answerfileoriginal ?: "ملف الإجابة") { FileOpener.open(context, url) }
                }
            }
        }
        viewModel.uploadErrorMessage.value?.let { Text(it, color = AppColor.danger, fontSize = 13.sp) }
        PrimaryButton(
            if (answer == null) "رفع الإجابة" else "تحديث الإجابة",
            onClick = ShowAttachmentSheetAction(showAttachmentSheet),
            isLoading = viewModel.isUploading.value
        )
    }

    // The sheet sits outside the Column and shows while showAttachmentSheet is true; dismissing it
    // clears the flag.
    if (showAttachmentSheet.value) {
        ModalBottomSheet(onDismissRequest = { showAttachmentSheet.value = false }) {
            Column(Modifier.padding(16.dp).padding(bottom = 24.dp)) {
                AttachmentOption("اختيار ملف أو مستند", Icons.Filled.Folder, PickFileAction(filePicker, showAttachmentSheet))
                // LaunchCameraAction gets the same four values launchCamera takes, the sheet flag
                // among them.
                AttachmentOption("التقاط صورة بالكاميرا", Icons.Filled.CameraAlt, LaunchCameraAction(showAttachmentSheet, context, cameraLauncher, cameraUri))
            }
        }
    }

    if (showSuccess.value) {
        // Both the outside dismissal and the OK button hide the dialog through HideSuccessAction
        // on the same flag.
        AlertDialog(
            onDismissRequest = HideSuccessAction(showSuccess),
            confirmButton = { TextButton(onClick = HideSuccessAction(showSuccess)) { Text("حسناً") } },
            title = { Text("تم رفع الإجابة", fontWeight = FontWeight.Bold) },
            text = { Text("وصلت إجابتك إلى المعلم.") }
        )
    }
}

@Composable
private fun FileRow(label: String, onOpen: () -> Unit) {
    // clickable comes before padding, so the padded area is part of the touch target;
    // AttachmentOption below does the same.
    Row(Modifier.fillMaxWidth().clickable(onClick = onOpen).padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Filled.Download, null, tint = AppColor.primary)
        Text(label, Modifier.padding(start = 8.dp), color = AppColor.primary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
private fun AttachmentOption(label: String, icon: androidx.compose.ui.graphics.vector.ImageVector, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 14.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, null, tint = AppColor.primary)
        Text(label, Modifier.padding(start = 12.dp), color = AppColor.textPrimary, fontSize = 14.sp)
    }
}

/** Starts the camera on a new cache file, shared through the manifest's FileProvider. */
internal fun launchCamera(context: Context, cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>, cameraUri: MutableState<Uri?>) {
    // createTempFile makes a new uniquely named file under cacheDir on each launch, so an earlier
    // photo is not overwritten.
    val photo = File.createTempFile("answer_", ".jpg", context.cacheDir)
    // The authority must equal the one the manifest declares for its FileProvider; the camera app
    // writes through this content uri, not through the file path.
    val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", photo)
    // Stored before the launch so the result callback can find the uri.
    cameraUri.value = uri
    cameraLauncher.launch(uri)
}

/** The picked or captured file as the answer's "file" part; null when it can't be read. */
private fun readAnswerFile(context: Context, uri: Uri): ApiClient.MultipartFile? {
    val resolver = context.contentResolver
    // The name comes from the provider's DISPLAY_NAME column when it has one and a first row;
    // otherwise from the uri's last path segment, and last from the fixed name answer.
    val name = resolver.query(uri, null, null, null, null)?.use { cursor ->
        val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        // getColumnIndex gives -1 when the column is missing, and moveToFirst is false on an empty
        // cursor; both lead to null and so to the fallbacks.
        if (index >= 0 && cursor.moveToFirst()) cursor.getString(index) else null
    } ?: uri.lastPathSegment ?: "answer"
    // The whole content is read into memory; when no stream can be opened, the function returns
    // null and nothing is sent.
    val bytes = resolver.openInputStream(uri)?.use { it.readBytes() } ?: return null
    // The part is named file; when the resolver knows no MIME type, application/octet-stream is
    // used.
    return ApiClient.MultipartFile("file", name, resolver.getType(uri) ?: "application/octet-stream", bytes)
}
