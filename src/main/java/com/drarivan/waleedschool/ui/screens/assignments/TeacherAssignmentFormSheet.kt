/*
 * Shows a modal bottom sheet in which a teacher creates a new assignment or edits an existing one.
 * Every field lives in a remembered MutableState, seeded once from editingAssignment or from
 * preselectedClassID. These states are handed to small handler objects for the pickers, text
 * fields, dialogs and the save button. Validation errors, the form-level message and the
 * submitting flag are read from TeacherAssignmentViewModel. A content picker loads the chosen
 * file's name, MIME type and bytes into state. The deadline is held as epoch milliseconds, shown
 * as day-month-year, and read back from server strings in either of two patterns.
 */
package com.drarivan.waleedschool.ui.screens.assignments

import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drarivan.waleedschool.data.models.Assignment
import com.drarivan.waleedschool.ui.components.PrimaryButton
import com.drarivan.waleedschool.ui.screens.common.DropdownPicker
import com.drarivan.waleedschool.ui.screens.common.toPickerDay
import com.drarivan.waleedschool.ui.theme.AppColor
import com.drarivan.waleedschool.ui.theme.AppMetrics
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray

/**
 * The title, the button text and the initial field values all depend on whether editingAssignment
 * is null, which decides between edit mode and create mode.
 */
@Composable
fun TeacherAssignmentFormSheet(
    teacherViewModel: TeacherAssignmentViewModel,
    preselectedClassID: String,
    editingAssignment: Assignment?,
    onDismiss: () -> Unit,
    onSaved: () -> Unit
) {
    // The formatter is remembered so one instance serves every recomposition. The same instance
    // also goes to SaveAssignmentAction. Locale.US keeps the pattern's digits and symbols
    // independent of the device locale.
    val sdf = remember { SimpleDateFormat("dd-MM-yyyy", Locale.US) }
    val context = LocalContext.current

    // These remember calls have no keys, so the initial values are computed on first composition
    // only. A different editingAssignment passed while the sheet stays composed does not reset the
    // fields.
    val title               = remember { mutableStateOf(editingAssignment?.title ?: "") }
    val description         = remember { mutableStateOf(editingAssignment?.description ?: "") }
    val selectedClassID     = remember { mutableStateOf(editingAssignment?.classesID ?: preselectedClassID) }
    val selectedSubjectID   = remember { mutableStateOf(editingAssignment?.subjectID ?: "") }
    // sectionID is parsed as a JSON array string, and each element is stored as its toString form.
    // For example, [3,"5",3] becomes {"3","5"}: the linked set drops duplicates and keeps
    // first-seen order. On a parse error the exception is swallowed, and any elements added before
    // it remain.
    val selectedSectionIDs  = remember {
        val initial = linkedSetOf<String>()
        editingAssignment?.sectionID?.let { raw ->
            try {
                val arr = JSONArray(raw)
                for (i in 0 until arr.length()) initial.add(arr.get(i).toString())
            } catch (e: Exception) { }
        }
        mutableStateOf<Set<String>>(initial)
    }
    // Falls back to the current time when there is no assignment, no deadline, or a deadline that
    // neither pattern in parseServerDate accepts.
    val deadlineMillis      = remember {
        mutableStateOf(editingAssignment?.deadlinedate?.let { parseServerDate(it) } ?: System.currentTimeMillis())
    }

    val showDatePicker      = remember { mutableStateOf(false) }
    // The attachment state starts null even in edit mode, so an existing assignment's file is not
    // shown here.
    val attachedFileName    = remember { mutableStateOf<String?>(null) }
    val attachedBytes       = remember { mutableStateOf<ByteArray?>(null) }
    val attachedMime        = remember { mutableStateOf<String?>(null) }
    val showAttachmentOptions = remember { mutableStateOf(false) }

    // Classes from the reusable scope (teacherViewModel.scope)
    val classes = teacherViewModel.scope.value
    // Null when the selected ID matches no class in the scope list, for example an empty
    // preselected ID. The subject and section pickers are then hidden.
    val selectedClass = classes.firstOrNull { it.id == selectedClassID.value }

    // Sections, deadline and attachment are not required. A blank title, a blank description or an
    // empty class or subject ID leaves the button disabled.
    val isFormValid = title.value.isNotBlank()
        && description.value.isNotBlank()
        && selectedClassID.value.isNotEmpty()
        && selectedSubjectID.value.isNotEmpty()

    // Reading through delegation recomposes the sheet whenever the view model replaces these
    // values.
    val fieldErrors         by teacherViewModel.fieldErrors
    val formErrorMessage    by teacherViewModel.formErrorMessage
    val isSubmitting        by teacherViewModel.isSubmittingForm

    // ── File picker ────────────────────────────────────────────────────────────
    val filePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri?.let {
            // The uri is null when the user cancels the picker, and then the previous attachment
            // is kept unchanged.
            val resolver = context.contentResolver
            // Used when the provider returns no cursor, has no display-name column, or returns a
            // null name.
            var name = "attachment"
            resolver.query(it, null, null, null, null)?.use { cursor ->
                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                // getColumnIndex returns -1 for a missing column, and moveToFirst is false for an
                // empty cursor. Either case keeps the default name.
                if (nameIndex >= 0 && cursor.moveToFirst()) name = cursor.getString(nameIndex) ?: name
            }
            // Falls back to the generic binary MIME type when the resolver reports none.
            attachedMime.value = resolver.getType(it) ?: "application/octet-stream"
            // Reads the whole file into memory in one go, and use closes the stream afterwards.
            attachedBytes.value = resolver.openInputStream(it)?.use { stream -> stream.readBytes() }
            attachedFileName.value = name
        }
    }

    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(
            modifier            = Modifier
                .fillMaxWidth()
                .padding(16.dp)
                .padding(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp)
        ) {
            // The heading reads "Edit assignment" in edit mode and "New assignment" otherwise.
            Text(
                if (editingAssignment != null) "تعديل الواجب" else "واجب جديد",
                color      = AppColor.textPrimary,
                fontSize   = 18.sp,
                fontWeight = FontWeight.Bold
            )

            // ── Class picker ───────────────────────────────────────────────────
            FormFieldLabel("الصف")
            // Subject and section IDs belong to the previously chosen class. ClassSelectionHandler
            // clears them so a subject or section from another class is never submitted.
            DropdownPicker(
                "",
                classes,
                selectedClass?.name ?: "اختر الصف",
                TeacherClassNameLabel,
                ClassSelectionHandler(selectedClassID, selectedSubjectID, selectedSectionIDs)
            )
            // fieldErrors is keyed by field name, and each message is drawn directly under its own
            // input.
            fieldErrors["classesID"]?.let { FormFieldError(it) }

            // ── Subject picker ─────────────────────────────────────────────────
            if (selectedClass != null) {
                FormFieldLabel("المادة")
                // A class without subjects gets the notice "no subjects assigned to you in this
                // class" in place of the picker.
                if (selectedClass.subjects.isNotEmpty()) {
                    DropdownPicker(
                        "",
                        selectedClass.subjects,
                        selectedClass.subjects.firstOrNull { it.id == selectedSubjectID.value }?.name ?: "اختر المادة",
                        SubjectNameLabel,
                        SubjectSelectionHandler(selectedSubjectID)
                    )
                } else {
                    Text("لا توجد مواد مسندة لك ضمن هذا الصف", color = AppColor.textSecondary, fontSize = 12.sp)
                }
                fieldErrors["subjectID"]?.let { FormFieldError(it) }

                // ── Sections picker ────────────────────────────────────────────
                if (selectedClass.sections.isNotEmpty()) {
                    // The label tells the teacher to leave the sections empty to target all
                    // sections. An empty set is therefore a valid choice.
                    FormFieldLabel("الشُعب (اتركها فارغة لكل الشُعب)")
                    // Adaptive(78.dp) fits as many columns of at least 78dp as the width allows,
                    // counting the 8dp gaps. At 320dp, (320+8)/(78+8) gives 3 columns. The height
                    // cap of 140dp makes longer lists scroll inside the grid.
                    LazyVerticalGrid(
                        columns  = GridCells.Adaptive(78.dp),
                        modifier = Modifier
                            .heightIn(max = 140.dp),
                        verticalArrangement   = Arrangement.spacedBy(8.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        content               = SectionGridContent(selectedClass, selectedSectionIDs)
                    )
                    // A section error can only appear while the selected class has sections to
                    // show.
                    fieldErrors["sectionID"]?.let { FormFieldError(it) }
                }
            }

            // ── Title / Description / Deadline / Attachment ──
            FormFieldLabel("عنوان الواجب")
            OutlinedTextField(
                value         = title.value,
                onValueChange = TitleUpdater(title),
                modifier      = Modifier.fillMaxWidth(),
                placeholder   = { Text("مثال: واجب الرياضيات", color = AppColor.textSecondary) },
                singleLine    = true
            )
            fieldErrors["title"]?.let { FormFieldError(it) }

            FormFieldLabel("الوصف / التوجيهات")
            OutlinedTextField(
                value         = description.value,
                onValueChange = DescriptionUpdater(description),
                modifier      = Modifier.fillMaxWidth().height(100.dp)
            )
            fieldErrors["description"]?.let { FormFieldError(it) }

            FormFieldLabel("آخر موعد للتسليم")
            // Tapping the row sets the flag that composes the DatePickerDialog further down.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppColor.surfaceSecondary, RoundedCornerShape(AppMetrics.radiusSmall.dp))
                    .clickable(onClick = DatePickerOpener(showDatePicker))
                    .padding(horizontal = 12.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(Icons.Filled.CalendarMonth, null, Modifier.size(16.dp), tint = AppColor.primary)
                // Renders the stored milliseconds as zero-padded day-month-year through the shared
                // formatter.
                Text(" ${sdf.format(Date(deadlineMillis.value))}", color = AppColor.textPrimary, fontSize = 13.sp)
            }
            fieldErrors["deadlinedate"]?.let { FormFieldError(it) }

            FormFieldLabel("مرفق (اختياري)")
            // Tapping opens the options sheet rather than the system picker directly.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppColor.primary.copy(alpha = 0.08f), RoundedCornerShape(AppMetrics.radiusSmall.dp))
                    .clickable(onClick = AttachmentOptionsOpener(showAttachmentOptions))
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(Icons.Filled.AttachFile, null, Modifier.size(16.dp), tint = AppColor.primary)
                Text(
                    " ${attachedFileName.value ?: "إرفاق ملف"}",
                    modifier   = Modifier.weight(1f),
                    color      = AppColor.primary,
                    fontSize   = 13.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines   = 1
                )
                // The check icon appears only once a file has been picked and its name stored.
                if (attachedFileName.value != null) Icon(Icons.Filled.CheckCircle, null, Modifier.size(16.dp), tint = AppColor.success)
            }

            // The form-level message from the view model is shown only when it is non-empty.
            if (formErrorMessage.isNotEmpty()) Text(formErrorMessage, color = AppColor.danger, fontSize = 12.sp)

            // isLoading mirrors the view model's submitting flag. Enablement depends only on
            // isFormValid.
            PrimaryButton(
                text     = if (editingAssignment != null) "حفظ التعديلات" else "إنشاء الواجب",
                isLoading = isSubmitting,
                enabled  = isFormValid,
                // onSaved runs before the sheet is dismissed, and only after a successful save.
                onClick  = SaveAssignmentAction(
                    sdf, editingAssignment != null, editingAssignment, teacherViewModel, deadlineMillis, selectedSectionIDs,
                    attachedBytes, attachedFileName, attachedMime, onSaved, onDismiss, title, description, selectedClassID,
                    selectedSubjectID
                )
            )
        }
    }

    // ── Attachment picker options ──────────────────────────────────────────────
    if (showAttachmentOptions.value) {
        // Dismissing this sheet only clears its flag, and the form sheet underneath stays open.
        ModalBottomSheet(onDismissRequest = { showAttachmentOptions.value = false }) {
            Column(modifier = Modifier.padding(16.dp).padding(bottom = 24.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text("مرفق الواجب", fontSize = 16.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(bottom = 8.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = OpenFilePickerAction(filePicker, showAttachmentOptions))
                        .padding(vertical = 14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    Icon(Icons.Filled.Folder, null, tint = AppColor.primary)
                    Text("اختيار ملف أو مستند", color = AppColor.textPrimary, fontSize = 14.sp)
                }
            }
        }
    }

    if (showDatePicker.value) {
        // The state is created inside the conditional, so each time the dialog opens it starts
        // from the current deadline instead of a stale earlier selection.
        val datePickerState = rememberDatePickerState(initialSelectedDateMillis = toPickerDay(deadlineMillis.value))
        // Confirm writes the picked date into deadlineMillis and clears the flag. Dismiss and
        // cancel only clear the flag.
        DatePickerDialog(
            onDismissRequest = DismissDatePickerAction(showDatePicker),
            confirmButton = { TextButton(onClick = ConfirmDatePickerAction(datePickerState, deadlineMillis, showDatePicker)) { Text("تأكيد") } },
            dismissButton = { TextButton(onClick = DismissDatePickerAction(showDatePicker)) { Text("إلغاء") } }
        ) { DatePicker(state = datePickerState) }
    }
}

@Composable
private fun FormFieldLabel(text: String) {
    // An empty text renders nothing instead of an empty line.
    if (text.isNotEmpty()) Text(text, color = AppColor.textSecondary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
}

@Composable
private fun FormFieldError(message: String) {
    Text(message, color = AppColor.danger, fontSize = 11.sp, fontWeight = FontWeight.Medium)
}

/**
 * Tries day-first, then year-first, and returns the first successful parse as epoch milliseconds
 * in the default time zone, or null. Strict parsing matters here. A year-first string fails the
 * first pattern because its four-digit leading field is rejected as a day, instead of rolling over
 * into a wrong date.
 */
private fun parseServerDate(dateStr: String): Long? {
    val formats = listOf("dd-MM-yyyy", "yyyy-MM-dd")
    for (f in formats) {
        try { return SimpleDateFormat(f, Locale.US).apply { isLenient = false }.parse(dateStr)?.time } catch (_: Exception) {}
    }
    return null
}

// The form's state setters, through which its handler classes write.
internal fun setTitle(title: MutableState<String>, value: String) { title.value = value }
internal fun setDescription(description: MutableState<String>, value: String) { description.value = value }
internal fun setSelectedClassID(selectedClassID: MutableState<String>, value: String) { selectedClassID.value = value }
internal fun setSelectedSubjectID(selectedSubjectID: MutableState<String>, value: String) { selectedSubjectID.value = value }
/**
 * The setter assigns a whole new Set instance, which is the change Compose observes for this
 * state.
 */
internal fun setSelectedSectionIDs(selectedSectionIDs: MutableState<Set<String>>, value: Set<String>) { selectedSectionIDs.value = value }
internal fun setShowDatePicker(showDatePicker: MutableState<Boolean>, value: Boolean) { showDatePicker.value = value }
internal fun setShowAttachmentOptions(showAttachmentOptions: MutableState<Boolean>, value: Boolean) { showAttachmentOptions.value = value }
