/*
 * Runs a teacher's attendance session in Compose: the teacher picks a class, a section, an
 * optional subject and a date, loads that group's roster, marks each student with a status and
 * saves. The selections and dialog flags live in remembered MutableStates owned by
 * TeacherAttendanceScreen and are passed down as state objects, so the filters read and write the
 * same values. Roster, loading, error and save state come from TeacherAttendanceViewModel. Classes
 * are fetched once on entry, and the roster rows and save footer appear only once a non-empty
 * roster has loaded.
 */
package com.drarivan.waleedschool.ui.screens.teacherattendance

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.drarivan.waleedschool.ui.components.AppCard
import com.drarivan.waleedschool.ui.components.AppEmptyStateView
import com.drarivan.waleedschool.ui.components.AppLoadingView
import com.drarivan.waleedschool.ui.components.AppSectionHeader
import com.drarivan.waleedschool.ui.components.PrimaryButton
import com.drarivan.waleedschool.ui.screens.common.fromPickerDay
import com.drarivan.waleedschool.ui.screens.common.toPickerDay
import com.drarivan.waleedschool.ui.theme.AppColor
import java.text.SimpleDateFormat
import java.util.Locale

@Composable
fun TeacherAttendanceScreen() {
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so recompositions
    // keep the same view model and its state.
    val viewModel: TeacherAttendanceViewModel = viewModel()

    // An empty string means "nothing selected". canLoadRoster needs a class, and a section unless
    // the class has none; subject is optional for it.
    val selectedClassIDState = remember { mutableStateOf("") }
    val selectedClassID by selectedClassIDState
    val selectedSectionIDState = remember { mutableStateOf("") }
    val selectedSectionID by selectedSectionIDState
    val selectedSubjectIDState = remember { mutableStateOf("") }
    // Starts at the current moment. The value is converted with toPickerDay and fromPickerDay only
    // when it goes into or comes out of the date picker.
    var selectedDateMillis by remember { mutableStateOf(System.currentTimeMillis()) }
    // The MutableState object itself is kept so it can be handed to the filters, while the screen
    // reads and writes it through showDatePicker.
    val showDatePickerState = remember { mutableStateOf(false) }
    var showDatePicker by showDatePickerState
    var showSavedDialog by remember { mutableStateOf(false) }

    // Remembered so a single formatter serves every recomposition. Locale.US fixes the digits and
    // pattern no matter what the device locale is.
    val dateFormatter = remember { SimpleDateFormat("dd-MM-yyyy", Locale.US) }
    // Recomputed on each recomposition and tracked through sections.value. For example, class "c1"
    // with an empty sections list gives true, while class "c1" with sections present and no
    // section chosen gives false.
    val canLoadRoster = selectedClassID.isNotEmpty() && (selectedSectionID.isNotEmpty() || viewModel.sections.value.isEmpty())

    // The Unit key runs this once when the screen enters composition, not on later recompositions.
    LaunchedEffect(Unit) { viewModel.fetchClasses() }
    // Show the confirmation dialog once a save has gone through, and take the success once so
    // the next save shows it again
    LaunchedEffect(viewModel.saveSucceeded.value) {
        if (viewModel.saveSucceeded.value) {
            showSavedDialog = true
            // Resetting the flag changes the effect's key, so the effect restarts, but the if then
            // skips. The next true value opens the dialog again.
            viewModel.saveSucceeded.value = false
        }
    }

    // Reading through delegates subscribes this composable to each of these view-model states.
    val isLoadingRoster by viewModel.isLoadingRoster
    val rosterErrorMessage by viewModel.rosterErrorMessage
    val rosterLoaded by viewModel.rosterLoaded
    val roster by viewModel.roster

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColor.background)
    ) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp)
        ) {
            item {
                // Picking a class clears section and subject, because those IDs belong to the
                // earlier choice, before the view model loads the class's sections and subjects.
                TeacherAttendanceFilters(
                    viewModel = viewModel,
                    canLoadRoster = canLoadRoster,
                    dateFormatter = dateFormatter,
                    selectedDateMillis = selectedDateMillis,
                    selectedClassIDState = selectedClassIDState,
                    selectedSectionIDState = selectedSectionIDState,
                    selectedSubjectIDState = selectedSubjectIDState,
                    showDatePickerState = showDatePickerState,
                )
            }

            item {
                RosterStatus(
                    isLoadingRoster = isLoadingRoster,
                    rosterErrorMessage = rosterErrorMessage,
                    rosterLoaded = rosterLoaded,
                    roster = roster
                )
            }

            // A loaded but empty roster never reaches these items. RosterStatus shows its
            // empty-state view for that case instead.
            if (rosterLoaded && roster.isNotEmpty()) {
                item {
                    RosterHeader(roster)
                }

                items(roster) { row ->
                    StudentAttendanceRow(
                        row = row,
                        onStatusChange = { status -> viewModel.setStatus(row.id, status) }
                    )
                }

                item {
                    RosterFooter(viewModel)
                }
            }
        }
    }

    if (showDatePicker) {
        // This state is created only while the dialog is shown, so every opening starts from the
        // current selectedDateMillis.
        val state = rememberDatePickerState(initialSelectedDateMillis = toPickerDay(selectedDateMillis))
        DatePickerDialog(
            onDismissRequest = { showDatePicker = false },
            confirmButton = {
                TextButton(onClick = {
                    state.selectedDateMillis?.let { selectedDateMillis = fromPickerDay(it) }
                    showDatePicker = false
                }) { DatePickerConfirmLabel() }
            },
            dismissButton = {
                TextButton(onClick = { showDatePicker = false }) { DatePickerDismissLabel() }
            }
        ) {
            DatePicker(state = state)
        }
    }

    if (showSavedDialog) {
        AlertDialog(
            onDismissRequest = { showSavedDialog = false },
            confirmButton = {
                TextButton(onClick = { showSavedDialog = false }) { SavedDialogConfirmLabel() }
            },
            title = { SavedDialogTitle() },
            text = { SavedDialogText() }
        )
    }
}

/**
 * Draws one student's card: the name, then one equal-width chip for each TeacherAttendanceStatus
 * entry. Tapping a chip reports that status through onStatusChange, and the chip equal to
 * row.status is drawn filled.
 */
@Composable
private fun StudentAttendanceRow(
    row: TeacherAttendanceStudentRow,
    onStatusChange: (TeacherAttendanceStatus) -> Unit
) {
    AppCard {
        Text(
            text = row.name,
            color = AppColor.textPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(10.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Chip order follows the enum's declaration order, so every new entry gets its own
            // chip here.
            TeacherAttendanceStatus.entries.forEach { status ->
                val selected = row.status == status
                // PRESENT uses success and ABSENT uses danger. Every other entry falls to warning.
                val color = when (status) {
                    TeacherAttendanceStatus.PRESENT -> AppColor.success
                    TeacherAttendanceStatus.ABSENT -> AppColor.danger
                    else -> AppColor.warning
                }

                Box(
                    modifier = Modifier
                        .weight(1f)
                        .background(
                            if (selected) color else color.copy(alpha = 0.12f),
                            RoundedCornerShape(8.dp)
                        )
                        .clickable { onStatusChange(status) }
                        .padding(vertical = 8.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = status.label,
                        color = if (selected) Color.White else color,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}

/** The session's filters: class, section, optional subject and date, and the roster's load button. */
@Composable
private fun TeacherAttendanceFilters(
    viewModel: TeacherAttendanceViewModel,
    canLoadRoster: Boolean,
    dateFormatter: SimpleDateFormat,
    selectedDateMillis: Long,
    selectedClassIDState: MutableState<String>,
    selectedSectionIDState: MutableState<String>,
    selectedSubjectIDState: MutableState<String>,
    showDatePickerState: MutableState<Boolean>,
) {
    AppCard {
        // These values are read here, so the filters recompose when classes, sections, subjects or
        // the class-detail loading flag change. The arguments are positional and must stay in
        // TeacherAttendanceContent's parameter order.
        TeacherAttendanceContent(
            viewModel, viewModel.isLoadingClassDetail.value, viewModel.sections.value, viewModel.subjects.value, canLoadRoster,
            dateFormatter, selectedDateMillis, viewModel.classes.value, selectedClassIDState, selectedSectionIDState,
            selectedSubjectIDState, showDatePickerState,
        )
    }
}

/** The roster's loading spinner, its error, or the note that the section has no students. */
@Composable
private fun RosterStatus(
    isLoadingRoster: Boolean,
    rosterErrorMessage: String,
    rosterLoaded: Boolean,
    roster: List<TeacherAttendanceStudentRow>,
) {
    // The branch order gives loading precedence over an error, and an error precedence over the
    // empty note. Nothing is drawn when no branch matches, as before the first load.
    when {
        isLoadingRoster -> AppLoadingView("جاري تحميل قائمة الطلاب...", topPadding = 0)
        rosterErrorMessage.isNotEmpty() -> Text(rosterErrorMessage, color = AppColor.danger, fontSize = 13.sp)
        rosterLoaded && roster.isEmpty() -> AppEmptyStateView("لا يوجد طلاب في هذه الشعبة")
    }
}

@Composable
private fun RosterHeader(roster: List<TeacherAttendanceStudentRow>) {
    // The subtitle is the row count; for example, 25 rows gives "25 طالب".
    AppSectionHeader("قائمة الطلاب", "${roster.size} طالب")
}

/** Saves the marks; a failure's message shows under the button. */
@Composable
private fun RosterFooter(viewModel: TeacherAttendanceViewModel) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The button shows its loading state while isSaving is true. On success, saveSucceeded
        // drives the screen's confirmation dialog rather than anything here.
        PrimaryButton("حفظ الحضور", onClick = viewModel::saveAttendance, isLoading = viewModel.isSaving.value)
        // An empty message means there is no save error, so nothing is drawn under the button.
        if (viewModel.saveErrorMessage.value.isNotEmpty()) {
            Text(viewModel.saveErrorMessage.value, color = AppColor.danger, fontSize = 13.sp)
        }
    }
}

/**
 * This label and the next go into the date picker's confirm and dismiss buttons.
 */
@Composable
private fun DatePickerConfirmLabel() = Text("تم")

@Composable
private fun DatePickerDismissLabel() = Text("إلغاء")

@Composable
private fun SavedDialogConfirmLabel() = Text("حسناً")

/**
 * The title, with the body below it, fills the AlertDialog shown while showSavedDialog is true.
 */
@Composable
private fun SavedDialogTitle() = Text("تم الحفظ", fontWeight = FontWeight.Bold)

@Composable
private fun SavedDialogText() = Text("تم حفظ حضور الطلاب بنجاح.")
