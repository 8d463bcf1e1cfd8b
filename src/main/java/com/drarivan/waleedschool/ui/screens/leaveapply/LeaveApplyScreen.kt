package com.drarivan.waleedschool.ui.screens.leaveapply

import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Warning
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.drarivan.waleedschool.ui.components.AppCard
import com.drarivan.waleedschool.ui.components.AppEmptyStateView
import com.drarivan.waleedschool.ui.components.AppErrorView
import com.drarivan.waleedschool.ui.components.AppLoadingView
import com.drarivan.waleedschool.ui.components.PrimaryButton
import com.drarivan.waleedschool.ui.screens.common.DropdownPicker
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
    // viewModel() returns the instance scoped to the current ViewModelStoreOwner. The same
    // instance is passed to the form sheet, so list, options and submit state are shared between
    // them.
    val viewModel: LeaveApplyViewModel = viewModel()
    var showForm by remember { mutableStateOf(false) }

    // Keyed on Unit, so this runs once each time the screen enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.fetchApplications()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColor.background),
        contentAlignment = Alignment.TopStart,
    ) {
        // Branch order sets precedence: loading hides everything else, and a non-empty error
        // replaces the list even when applications were already loaded. The empty state shows only
        // when neither applies.
        when {
            viewModel.isLoading.value -> AppLoadingView(message = "جاري تحميل طلبات الإجازة...")
            viewModel.errorMessage.value.isNotEmpty() -> {
                AppErrorView(viewModel.errorMessage.value) { viewModel.fetchApplications() }
            }
            viewModel.applications.value.isEmpty() -> {
                AppEmptyStateView(
                    title = "لا توجد طلبات إجازة سابقة",
                    subtitle = "اضغط على زر الإضافة لتقديم طلب إجازة أو استئذان جديد.",
                )
            }
            else -> {
                // The extra 70.dp bottom padding leaves room so the last card can scroll clear of
                // the floating button.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(16.dp)
                        .padding(bottom = 70.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    items(viewModel.applications.value) { leave ->
                        val statusColor = when (leave.status) {
                            LeaveStatus.APPROVED -> AppColor.success
                            LeaveStatus.REJECTED -> AppColor.danger
                            LeaveStatus.PENDING -> AppColor.accentOrange
                            LeaveStatus.UNKNOWN -> AppColor.textSecondary
                        }

                        AppCard(modifier = Modifier.fillMaxWidth()) {
                            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                                // Leading: type icon + name
                                Column(
                                    modifier = Modifier
                                        .weight(1f)
                                        .border(0.5.dp, AppColor.border, RoundedCornerShape(14.dp))
                                        .background(AppColor.surfaceSecondary, RoundedCornerShape(14.dp))
                                        .padding(10.dp),
                                    verticalArrangement = Arrangement.spacedBy(8.dp),
                                ) {
                                    // Only typeCode "E" gets the warning icon; every other code,
                                    // including blank, gets the calendar.
                                    Icon(
                                        imageVector = if (leave.typeCode == "E") Icons.Filled.Warning else Icons.Filled.CalendarMonth,
                                        contentDescription = null,
                                        tint = AppColor.primary,
                                        modifier = Modifier.size(18.dp),
                                    )
                                    Text(
                                        text = leave.typeName,
                                        color = AppColor.textPrimary,
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Bold,
                                        maxLines = 2,
                                        overflow = TextOverflow.Ellipsis,
                                    )
                                    if (leave.approvalStatus.isNotBlank()) {
                                        Text(
                                            text = leave.approvalStatus,
                                            color = statusColor,
                                            fontSize = 11.sp,
                                            fontWeight = FontWeight.Bold,
                                        )
                                    }
                                }

                                // Trailing: date range + reason
                                Column(
                                    modifier = Modifier.width(220.dp),
                                    verticalArrangement = Arrangement.spacedBy(6.dp),
                                    horizontalAlignment = Alignment.Start,
                                ) {
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        Icon(imageVector = Icons.Filled.Schedule, contentDescription = null, tint = AppColor.textSecondary, modifier = Modifier.size(16.dp))
                                        Text(text = " ${leave.fromDate}", color = AppColor.textSecondary, fontSize = 12.sp)
                                    }
                                    // A single-day leave (equal dates) or a missing end shows only
                                    // the start line. The arrow line appears only for a real
                                    // range.
                                    if (leave.fromDate.isNotBlank() && leave.toDate.isNotBlank() && leave.fromDate != leave.toDate) {
                                        Text(text = "← ${leave.toDate}", color = AppColor.textSecondary, fontSize = 12.sp)
                                    }
                                    // A null or empty reason hides the whole block. A reason made
                                    // only of spaces still shows, because the check is isNotEmpty
                                    // rather than isNotBlank.
                                    leave.reason?.takeIf { it.isNotEmpty() }?.let { reason ->
                                        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                            Text(text = "السبب:", color = AppColor.textSecondary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                                            Text(text = reason, color = AppColor.textPrimary, fontSize = 12.sp, maxLines = 3, overflow = TextOverflow.Ellipsis)
                                        }
                                    }
                                    if (!leave.createdDate.isNullOrBlank()) {
                                        Text(text = "تاريخ الطلب: ${leave.createdDate}", color = AppColor.textSecondary, fontSize = 11.sp)
                                    }
                                }
                            }
                        }
                    }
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
            Icon(imageVector = Icons.Filled.Add, contentDescription = "إضافة طلب إجازة")
        }
    }

    // The sheet sits outside the Box and only while showForm is true. Hiding it drops all of the
    // form's remembered state, so each opening starts empty.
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
    var selectedRoleID by remember { mutableStateOf("") }
    var selectedPersonID by remember { mutableStateOf("") }
    var selectedCategoryID by remember { mutableStateOf("") }
    // Both dates default to the moment the sheet opens. Nothing here requires the end date to be
    // on or after the start date.
    var fromDateMillis by remember { mutableStateOf(System.currentTimeMillis()) }
    var toDateMillis by remember { mutableStateOf(System.currentTimeMillis()) }
    var reason by remember { mutableStateOf("") }
    var showFromDatePicker by remember { mutableStateOf(false) }
    var showToDatePicker by remember { mutableStateOf(false) }
    var attachedFileName by remember { mutableStateOf<String?>(null) }
    var attachedBytes by remember { mutableStateOf<ByteArray?>(null) }
    var attachedMime by remember { mutableStateOf<String?>(null) }
    val context = LocalContext.current

    // Locale.US keeps ASCII digits whatever the device language. For example, day 5 of month 3
    // formats as "05-03-" followed by the four-digit year. The same string is shown in the fields
    // and sent on submit.
    val dateFormatter = remember { SimpleDateFormat("dd-MM-yyyy", Locale.US) }
    // An attachment and the dates are not part of validity. Role, person and category must be
    // chosen, and the reason must contain non-space text.
    val isValid = selectedRoleID.isNotEmpty() && selectedPersonID.isNotEmpty() && selectedCategoryID.isNotEmpty() && reason.isNotBlank()

    // One-shot action: load recipient roles + leave categories when the sheet opens.
    LaunchedEffect(Unit) { viewModel.fetchFormOptions() }

    // Dismiss the sheet once a submission succeeds.
    LaunchedEffect(viewModel.submitSucceeded.value) {
        // Runs on first composition as well as on each change. If the flag is already true when
        // the sheet opens, the sheet closes at once.
        if (viewModel.submitSucceeded.value) onDismiss()
    }

    // Attachment picker: reads display name, MIME type and content of the chosen file.
    val attachLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) {
            val resolver = context.contentResolver
            // A null cursor, a missing display-name column or an empty cursor all fall back to the
            // name "attachment".
            val name = resolver.query(uri, null, null, null, null)?.use { c ->
                val idx = c.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (idx >= 0 && c.moveToFirst()) c.getString(idx) else "attachment"
            } ?: "attachment"
            // When the provider reports no type, the generic binary type is used.
            attachedMime = resolver.getType(uri) ?: "application/octet-stream"
            // Reads the entire file into memory inside this callback. If the stream cannot be
            // opened, attachedBytes stays null while name and MIME are still set.
            attachedBytes = resolver.openInputStream(uri)?.use { it.readBytes() }
            // The checkmark and label key on attachedFileName, so they show once a name is set,
            // whether or not bytes were read.
            attachedFileName = name
        }
    }

    // A swipe or an outside tap calls the same onDismiss as a successful submit.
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

            // While options load, only the title and a loading view show. Every picker, field and
            // the submit button appear only after this flag clears.
            if (!viewModel.isLoadingFormOptions.value) {
            // Recipient role picker (triggers refresh of the recipient-people list).
            val recipientRoles = viewModel.recipientRoles.value
            // The placeholder also shows when the chosen ID is no longer in the current list.
            val selectedRoleName = recipientRoles.firstOrNull { it.id == selectedRoleID }?.name ?: "اختر الجهة"
            // Choosing a role clears the chosen person and reloads people for that role. A person
            // from the old role can't remain selected.
            DropdownPicker(
                title = "الجهة المرسل إليها",
                options = recipientRoles,
                selectedName = selectedRoleName,
                onSelect = {},
                onSelectId = { id ->
                    selectedRoleID = id
                    selectedPersonID = ""
                    viewModel.refreshRecipientPeople(id, null)
                },
            )

            // Recipient people picker (only when a role has been selected).
            if (selectedRoleID.isNotEmpty()) {
                // During the people reload the picker is replaced by a spinner, so no stale list
                // can be picked from.
                if (!viewModel.isLoadingRecipientPeople.value) {
                    val people = viewModel.recipientPeople.value
                    val selectedPersonName = people.firstOrNull { it.id == selectedPersonID }?.name ?: "اختر المستلم"
                    DropdownPicker(
                        title = "المستلم",
                        options = people,
                        selectedName = selectedPersonName,
                        onSelect = {},
                        onSelectId = { id -> selectedPersonID = id },
                    )
                } else {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp))
                }
            }

            // Leave category picker.
            val leaveCategories = viewModel.leaveCategories.value
            val selectedCategoryName = leaveCategories.firstOrNull { it.id == selectedCategoryID }?.name ?: "اختر نوع الإجازة"
            DropdownPicker(
                title = "نوع الإجازة",
                options = leaveCategories,
                selectedName = selectedCategoryName,
                onSelect = {},
                onSelectId = { id -> selectedCategoryID = id },
            )

            // Date range row.
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                DateField(label = "من تاريخ", value = dateFormatter.format(Date(fromDateMillis)), modifier = Modifier.weight(1f)) {
                    showFromDatePicker = true
                }
                DateField(label = "إلى تاريخ", value = dateFormatter.format(Date(toDateMillis)), modifier = Modifier.weight(1f)) {
                    showToDatePicker = true
                }
            }

            // Reason.
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(text = "السبب", color = AppColor.textSecondary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                OutlinedTextField(value = reason, onValueChange = { reason = it }, modifier = Modifier.fillMaxWidth().height(100.dp))
            }

            // Attachment picker row.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppColor.primary.copy(alpha = 0.08f), RoundedCornerShape(12.dp))
                    .clickable { attachLauncher.launch("*/*") }
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Icon(imageVector = Icons.Filled.AttachFile, contentDescription = null, tint = AppColor.primary, modifier = Modifier.size(16.dp))
                // maxLines = 1 with weight(1f) keeps the checkmark visible however long the file
                // name is.
                Text(text = " ${attachedFileName ?: "إرفاق ملف (اختياري)"}", color = AppColor.primary, fontSize = 13.sp, fontWeight = FontWeight.Medium, maxLines = 1, modifier = Modifier.weight(1f))
                if (attachedFileName != null) {
                    Icon(imageVector = Icons.Filled.CheckCircle, contentDescription = null, tint = AppColor.success, modifier = Modifier.size(16.dp))
                }
            }

            // Submit error message.
            if (viewModel.submitErrorMessage.value.isNotEmpty()) {
                Text(text = viewModel.submitErrorMessage.value, color = AppColor.danger, fontSize = 12.sp)
            }

            // Disabled until isValid holds. The dates are formatted at tap time from the current
            // millis.
            PrimaryButton(
                title = "تقديم الطلب",
                onClick = {
                    viewModel.submitLeave(
                        fromDate = dateFormatter.format(Date(fromDateMillis)),
                        toDate = dateFormatter.format(Date(toDateMillis)),
                        reason = reason,
                        roleID = selectedRoleID,
                        empID = selectedPersonID,
                        leaveCatID = selectedCategoryID,
                        fileName = attachedFileName,
                        fileBytes = attachedBytes,
                        mimeType = attachedMime,
                    )
                },
                isLoading = viewModel.isSubmitting.value,
                isEnabled = isValid,
            )
            } else {
                AppLoadingView(message = "جاري تحميل خيارات النموذج...", paddingTop = 20)
            }
        }
    }

    // The picker state is created only while this flag is true. Each opening therefore starts at
    // the current fromDateMillis instead of the last choice in the dialog.
    if (showFromDatePicker) {
        val state = rememberDatePickerState(initialSelectedDateMillis = fromDateMillis)
        // Confirming with no date selected keeps the previous value.
        DatePickerDialog(
            onDismissRequest = { showFromDatePicker = false },
            confirmButton = { TextButton(onClick = { fromDateMillis = state.selectedDateMillis ?: fromDateMillis; showFromDatePicker = false }) { Text("تم") } },
            dismissButton = { TextButton(onClick = { showFromDatePicker = false }) { Text("إلغاء") } },
        ) { DatePicker(state = state) }
    }
    // Same pattern as the start date, applied to toDateMillis.
    if (showToDatePicker) {
        val state = rememberDatePickerState(initialSelectedDateMillis = toDateMillis)
        DatePickerDialog(
            onDismissRequest = { showToDatePicker = false },
            confirmButton = { TextButton(onClick = { toDateMillis = state.selectedDateMillis ?: toDateMillis; showToDatePicker = false }) { Text("تم") } },
            dismissButton = { TextButton(onClick = { showToDatePicker = false }) { Text("إلغاء") } },
        ) { DatePicker(state = state) }
    }
}

/**
 * Read-only date display. Tapping only calls onClick, and the caller opens the matching dialog.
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
            // The leading space separates the text from the icon, as in the other icon rows.
            Text(text = " $value", color = AppColor.textPrimary, fontSize = 13.sp)
        }
    }
}
