/*
 * Shows the user's past leave and excuse applications and lets them submit a new one from a modal
 * bottom sheet. All data comes from a single LeaveApplyViewModel, which the screen creates and
 * passes down to the sheet. The screen loads the list when it appears and picks loading, error,
 * empty or list content from the view model's observable values. The sheet keeps its own form
 * fields as remembered state holders and hands them to small callback objects for selection, date
 * picking and submission. The sheet closes itself when the view model reports a successful
 * submission.
 */
package com.drarivan.waleedschool.ui.screens.leaveapply

import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.drarivan.waleedschool.ui.components.AppEmptyStateView
import com.drarivan.waleedschool.ui.components.AppErrorView
import com.drarivan.waleedschool.ui.components.AppLoadingView
import com.drarivan.waleedschool.ui.components.PrimaryButton
import com.drarivan.waleedschool.ui.screens.common.DropdownPicker
import com.drarivan.waleedschool.ui.screens.common.toPickerDay
import com.drarivan.waleedschool.ui.theme.AppColor
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// ----------------- Leave Apply Screen -----------------

/**
 * طلبات الإجازة — Leave Apply Screen.
 * Lists existing leave/excuse applications and submits a new one through a bottom-sheet form.
 */
@Composable
fun LeaveApplyScreen() {
    // Obtained through viewModel(), so the same instance survives recomposition and is shared with
    // the form sheet below.
    val viewModel: LeaveApplyViewModel = viewModel()
    // Holds whether the sheet is showing; both the floating button and the sheet's dismissal
    // change it.
    var showForm by remember { mutableStateOf(false) }

    // Keyed on Unit, so the list is fetched once each time this screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        viewModel.fetchApplications()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColor.background),
        contentAlignment = Alignment.TopStart,
    ) {
        // The branch order sets priority: a load in progress hides any error, and an error hides
        // both the empty state and the list.
        when {
            viewModel.isLoading.value -> AppLoadingView(message = "جاري تحميل طلبات الإجازة...")
            viewModel.errorMessage.value.isNotEmpty() -> {
                // The retry action calls the same fetch as the initial load.
                AppErrorView(viewModel.errorMessage.value) { viewModel.fetchApplications() }
            }
            // Reached only when loading has finished with no error message, so an empty list here
            // means the user truly has no applications.
            viewModel.applications.value.isEmpty() -> {
                AppEmptyStateView(
                    title = "لا توجد طلبات إجازة سابقة",
                    message = "اضغط على زر الإضافة لتقديم طلب إجازة أو استئذان جديد.",
                )
            }
            else -> {
                // The extra bottom padding keeps the last card from sitting under the floating add
                // button.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(16.dp)
                        .padding(bottom = 70.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Read once into a local, so the count, key and content callbacks all index
                    // the same list during this pass.
                    val applications = viewModel.applications.value
                    // Item keys are built from each application's id, which lets the list keep
                    // per-item state attached to the right row when the list changes.
                    items(
                        count = applications.size,
                        key = LeaveApplyItemKey({ it.id }, applications),
                        contentType = LeaveApplyItemContentType(LeaveApplyItemDefaultContentType, applications),
                    ) { index -> LeaveApplyItemContent(applications, index) }
                }
            }
        }

        // Floating "Add" button pinned to the bottom start.
        FloatingActionButton(
            onClick = { showForm = true },
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(20.dp),
            containerColor = AppColor.primary,
        ) {
            // The icon needs a content description because it is the button's only content.
            Icon(imageVector = Icons.Filled.Add, contentDescription = "إضافة طلب إجازة")
        }
    }

    // The sheet is composed only while this flag is true, so every remembered field inside it
    // starts fresh each time the form is opened.
    if (showForm) {
        LeaveApplyFormSheet(
            viewModel = viewModel,
            onDismiss = { showForm = false },
        )
    }
}

// ----------------- Leave Apply Form Sheet -----------------

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun LeaveApplyFormSheet(viewModel: LeaveApplyViewModel, onDismiss: () -> Unit) {
    // Each field is kept as a MutableState object and also read through a delegate, so the holder
    // can be handed to callback objects that write it while the composable reads the plain value.
    val selectedRoleIDState = remember { mutableStateOf("") }
    val selectedRoleID by selectedRoleIDState
    val selectedPersonIDState = remember { mutableStateOf("") }
    val selectedPersonID by selectedPersonIDState
    val selectedCategoryIDState = remember { mutableStateOf("") }
    val selectedCategoryID by selectedCategoryIDState
    // Both dates start at the current time, so a fresh form proposes a one-day range on today.
    val fromDateMillisState = remember { mutableStateOf(System.currentTimeMillis()) }
    val fromDateMillis by fromDateMillisState
    val toDateMillisState = remember { mutableStateOf(System.currentTimeMillis()) }
    val toDateMillis by toDateMillisState
    val reasonState = remember { mutableStateOf("") }
    val reason by reasonState
    val showFromDatePickerState = remember { mutableStateOf(false) }
    val showFromDatePicker by showFromDatePickerState
    val showToDatePickerState = remember { mutableStateOf(false) }
    val showToDatePicker by showToDatePickerState
    val attachedFileNameState = remember { mutableStateOf<String?>(null) }
    var attachedFileName by attachedFileNameState
    val attachedBytesState = remember { mutableStateOf<ByteArray?>(null) }
    var attachedBytes by attachedBytesState
    val attachedMimeState = remember { mutableStateOf<String?>(null) }
    var attachedMime by attachedMimeState
    val context = LocalContext.current

    // Remembered so one formatter is reused across recompositions, and Locale.US keeps the
    // formatted digits Western regardless of the device language.
    val dateFormatter = remember { SimpleDateFormat("dd-MM-yyyy", Locale.US) }
    // The dates and the attachment are not part of this check, and reason uses isNotBlank, so a
    // reason of only spaces keeps the button disabled.
    val isValid = selectedRoleID.isNotEmpty() && selectedPersonID.isNotEmpty() && selectedCategoryID.isNotEmpty() && reason.isNotBlank()

    // One-shot action: load recipient roles + leave categories when the sheet opens.
    LaunchedEffect(Unit) { viewModel.fetchFormOptions() }

    // Dismiss the sheet once a submission succeeds.
    LaunchedEffect(viewModel.submitSucceeded.value) {
        // The success is taken once, so the next opening of the sheet starts open.
        if (viewModel.submitSucceeded.value) {
            viewModel.submitSucceeded.value = false
            onDismiss()
        }
    }

    // Attachment picker: reads display name, MIME type and content of the chosen file.
    val attachLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) {
            val resolver = context.contentResolver
            // Queries the chosen document's metadata, and use closes the cursor. The name falls
            // back to "attachment" when the query returns no cursor, the display-name column is
            // missing, or the cursor has no rows.
            val name = resolver.query(uri, null, null, null, null)?.use { c ->
                val idx = c.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (idx >= 0 && c.moveToFirst()) c.getString(idx) else "attachment"
            } ?: "attachment"
            // A provider that reports no type gets the generic binary type.
            attachedMime = resolver.getType(uri) ?: "application/octet-stream"
            // Reads the whole file into memory and yields null if the provider cannot open a
            // stream.
            attachedBytes = resolver.openInputStream(uri)?.use { it.readBytes() }
            // The label text and the check icon in the attachment row are driven by this name.
            attachedFileName = name
        }
    }

    // Swiping the sheet away or tapping outside calls onDismiss, which removes the sheet and
    // discards all field state.
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
                .padding(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "طلب إجازة جديد",
                color = AppColor.textPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
            )

            // While form options are loading, the whole form is replaced by a loading view, so the
            // pickers never render with half-loaded option lists.
            if (!viewModel.isLoadingFormOptions.value) {
            // Recipient role picker (triggers refresh of the recipient-people list).
            val recipientRoles = viewModel.recipientRoles.value
            // Falls back to the prompt text whenever the stored id matches no option, including
            // the initial empty id.
            val selectedRoleName = recipientRoles.firstOrNull { it.id == selectedRoleID }?.name ?: "اختر الجهة"
            // The role callback is given the view model and the person state as well as the role
            // state.
            DropdownPicker(
                label = "الجهة المرسل إليها",
                options = recipientRoles,
                selectedLabel = selectedRoleName,
                displayName = RoleOptionName,
                onSelect = RoleSelected(viewModel, selectedRoleIDState, selectedPersonIDState),
            )

            // Recipient people picker (only when a role has been selected).
            if (selectedRoleID.isNotEmpty()) {
                // A spinner replaces the recipient picker while the people for the chosen role are
                // loading.
                if (!viewModel.isLoadingRecipientPeople.value) {
                    val people = viewModel.recipientPeople.value
                    val selectedPersonName = people.firstOrNull { it.id == selectedPersonID }?.name ?: "اختر المستلم"
                    DropdownPicker(
                        label = "المستلم",
                        options = people,
                        selectedLabel = selectedPersonName,
                        displayName = PersonOptionName,
                        onSelect = PersonSelected(selectedPersonIDState),
                    )
                } else {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp))
                }
            }

            // Leave category picker.
            val leaveCategories = viewModel.leaveCategories.value
            // Uses the same id-to-name lookup with a placeholder as the role and recipient
            // pickers.
            val selectedCategoryName = leaveCategories.firstOrNull { it.id == selectedCategoryID }?.name ?: "اختر نوع الإجازة"
            DropdownPicker(
                label = "نوع الإجازة",
                options = leaveCategories,
                selectedLabel = selectedCategoryName,
                displayName = CategoryOptionName,
                onSelect = CategorySelected(selectedCategoryIDState),
            )

            // Date range row.
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                // The text shown is the stored millisecond value in the remembered day-month-year
                // format; tapping the field only sets the flag that shows the matching dialog.
                DateField(label = "من تاريخ", value = dateFormatter.format(Date(fromDateMillis)), modifier = Modifier.weight(1f), onClick = ShowFromDatePicker(showFromDatePickerState))
                DateField(label = "إلى تاريخ", value = dateFormatter.format(Date(toDateMillis)), modifier = Modifier.weight(1f), onClick = ShowToDatePicker(showToDatePickerState))
            }

            // Reason.
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(text = "السبب", color = AppColor.textSecondary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                // Fixed at 100dp tall so a longer reason scrolls inside the field instead of
                // growing the sheet.
                OutlinedTextField(value = reason, onValueChange = ReasonChanged(reasonState), modifier = Modifier.fillMaxWidth().height(100.dp))
            }

            // Attachment picker row.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppColor.primary.copy(alpha = 0.08f), RoundedCornerShape(12.dp))
                    .clickable(onClick = LaunchFilePicker(attachLauncher))
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Icon(imageVector = Icons.Filled.AttachFile, contentDescription = null, tint = AppColor.primary, modifier = Modifier.size(16.dp))
                // The leading space separates the label from the clip icon. Weight 1f together
                // with maxLines 1 keeps a long file name from pushing the check icon out of the
                // row.
                Text(text = " ${attachedFileName ?: "إرفاق ملف (اختياري)"}", color = AppColor.primary, fontSize = 13.sp, fontWeight = FontWeight.Medium, maxLines = 1, modifier = Modifier.weight(1f))
                if (attachedFileName != null) {
                    Icon(imageVector = Icons.Filled.CheckCircle, contentDescription = null, tint = AppColor.success, modifier = Modifier.size(16.dp))
                }
            }

            // Submit error message.
            if (viewModel.submitErrorMessage.value.isNotEmpty()) {
                // Submission errors are shown inside the sheet, separately from the list-level
                // error message on the screen.
                Text(text = viewModel.submitErrorMessage.value, color = AppColor.danger, fontSize = 12.sp)
            }

            // The submit callback receives every field holder, so it reads the values at tap time;
            // the button stays disabled until isValid holds.
            PrimaryButton(
                text = "تقديم الطلب",
                onClick = SubmitLeaveAction(
                    viewModel, dateFormatter, attachedBytesState, attachedFileNameState, attachedMimeState, selectedRoleIDState,
                    selectedPersonIDState, selectedCategoryIDState, fromDateMillisState, toDateMillisState, reasonState,
                ),
                isLoading = viewModel.isSubmitting.value,
                enabled = isValid,
            )
            } else {
                // Shown in place of the whole form body until the options have arrived.
                AppLoadingView(message = "جاري تحميل خيارات النموذج...", topPadding = 20)
            }
        }
    }

    if (showFromDatePicker) {
        // The picker state exists only while this flag is true, so each time the dialog opens it
        // starts from the current from-date, converted to a picker day by toPickerDay.
        val state = rememberDatePickerState(initialSelectedDateMillis = toPickerDay(fromDateMillis))
        DatePickerDialog(
            onDismissRequest = DismissFromDatePicker(showFromDatePickerState),
            confirmButton = { TextButton(onClick = ConfirmFromDate(state, fromDateMillisState, showFromDatePickerState)) { Text("تم") } },
            dismissButton = { TextButton(onClick = DismissFromDatePicker(showFromDatePickerState)) { Text("إلغاء") } },
        ) { DatePicker(state = state) }
    }
    // Mirrors the from-date dialog, but reads and writes the to-date and its own visibility flag.
    if (showToDatePicker) {
        val state = rememberDatePickerState(initialSelectedDateMillis = toPickerDay(toDateMillis))
        DatePickerDialog(
            onDismissRequest = DismissToDatePicker(showToDatePickerState),
            confirmButton = { TextButton(onClick = ConfirmToDate(state, toDateMillisState, showToDatePickerState)) { Text("تم") } },
            dismissButton = { TextButton(onClick = DismissToDatePicker(showToDatePickerState)) { Text("إلغاء") } },
        ) { DatePicker(state = state) }
    }
}

/**
 * Draws a label above a tinted, rounded row with a calendar icon and the value; the whole row is
 * clickable and calls onClick, and the caller's modifier sets the column's width.
 */
@Composable
private fun DateField(label: String, value: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(text = label, color = AppColor.textSecondary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppColor.surfaceSecondary, RoundedCornerShape(12.dp))
                .clickable(onClick = onClick)
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(imageVector = Icons.Filled.CalendarMonth, contentDescription = null, tint = AppColor.primary, modifier = Modifier.size(16.dp))
            Text(text = " $value", color = AppColor.textPrimary, fontSize = 13.sp)
        }
    }
}
