/*
 * Renders the form where a teacher picks a class, section, optional subject and date before
 * loading a student roster. The caller owns every selection as a MutableState, and this code
 * writes straight into those states, so the caller sees each change. Choosing a class clears
 * section and subject and asks the view model for that class's details. Until a class is picked
 * nothing else appears, and while details load a spinner stands in for the rest of the form. The
 * load button sends the current selection to viewModel.loadRoster and is enabled only when the
 * caller-computed canLoadRoster is true.
 */
package com.drarivan.waleedschool.ui.screens.teacherattendance

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.drarivan.waleedschool.ui.components.AppSectionHeader
import com.drarivan.waleedschool.ui.components.PrimaryButton
import com.drarivan.waleedschool.ui.screens.common.DropdownPicker
import com.drarivan.waleedschool.ui.theme.AppColor

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Declared on ColumnScope so its children go straight into the caller's Column. The list
 * parameters and the loading flag are read as given and never changed here.
 */
@Composable
internal fun ColumnScope.TeacherAttendanceContent(
    viewModel: TeacherAttendanceViewModel,
    isLoadingClassDetail: Boolean,
    sections: List<TeacherAttendanceSectionOption>,
    subjects: List<TeacherAttendanceSubjectOption>,
    canLoadRoster: Boolean,
    dateFormatter: SimpleDateFormat,
    selectedDateMillis: Long,
    classes: List<TeacherAttendanceClassOption>,
    selectedClassIDState: MutableState<String>,
    selectedSectionIDState: MutableState<String>,
    selectedSubjectIDState: MutableState<String>,
    showDatePickerState: MutableState<Boolean>,
) {
    // Property delegation onto the passed states: reading subscribes this composable to
    // recomposition, and assigning writes the caller's state.
    var selectedClassID by selectedClassIDState
    var selectedSectionID by selectedSectionIDState
    var selectedSubjectID by selectedSubjectIDState
    var showDatePicker by showDatePickerState

    AppSectionHeader(title = "بيانات جلسة الحضور")
    Spacer(Modifier.height(12.dp))
    // The label falls back to the placeholder when the stored ID is "" or matches no class in the
    // current list.
    DropdownPicker(
        label = "الصف",
        options = classes,
        selectedLabel = classes.firstOrNull { it.id == selectedClassID }?.name ?: "اختر الصف",
        displayName = { it.name },
        onSelect = { option ->
            // A new class invalidates the previously chosen section and subject
            selectedClassID = option.id
            selectedSectionID = ""
            selectedSubjectID = ""
            viewModel.fetchClassDetail(option.id)
        },
    )

    // An empty ID means no class is chosen yet, so only the class picker shows.
    if (selectedClassID.isNotEmpty()) {
        Spacer(Modifier.height(12.dp))
        // While this flag is true, a 20dp spinner replaces the section, subject, date and button
        // controls.
        if (isLoadingClassDetail) {
            CircularProgressIndicator(modifier = Modifier.size(20.dp))
        } else {
            if (sections.isNotEmpty()) {
                DropdownPicker(
                    label = "الشعبة",
                    options = sections,
                    selectedLabel = sections.firstOrNull { it.id == selectedSectionID }?.name ?: "اختر الشعبة",
                    displayName = { it.name },
                    onSelect = { selectedSectionID = it.id },
                )
            } else {
                // With no sections to choose from, the section ID stays empty and is sent as ""
                // when students are loaded.
                Text("لا توجد شعب لهذا الصف", color = AppColor.textSecondary, fontSize = 12.sp)
            }

            // With no subjects the picker is left out entirely, and selectedSubjectID stays ""
            // because choosing a class resets it. The label below looks only in subjects, so
            // picking the blank option shows the placeholder "اختياري" again.
            if (subjects.isNotEmpty()) {
                Spacer(Modifier.height(12.dp))
                // The leading blank-id option lets attendance be taken without a subject
                DropdownPicker(
                    label = "المادة (إن كان الحضور حسب المادة)",
                    options = listOf(TeacherAttendanceSubjectOption(id = "", name = "بدون تحديد")) + subjects,
                    selectedLabel = subjects.firstOrNull { it.id == selectedSubjectID }?.name ?: "اختياري",
                    displayName = { it.name },
                    onSelect = { selectedSubjectID = it.id },
                )
            }

            Spacer(Modifier.height(12.dp))
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text("التاريخ", color = AppColor.textSecondary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(AppColor.surfaceSecondary, RoundedCornerShape(12.dp))
                        .clickable {
                            // Setting the shared flag is the only effect of the tap. This
                            // composable never reads the flag back or shows a picker itself.
                            showDatePicker = true
                        }
                        .padding(horizontal = 12.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.Filled.CalendarMonth, contentDescription = null, modifier = Modifier.size(16.dp), tint = AppColor.primary)
                    // The leading space separates the text from the icon. The formatter turns the
                    // epoch millis into text using its own pattern and time zone, so its settings
                    // decide which day is shown.
                    Text(" ${dateFormatter.format(Date(selectedDateMillis))}", color = AppColor.textPrimary, fontSize = 13.sp)
                }
            }

            // The button stays disabled unless canLoadRoster is true, and that value is computed
            // by the caller rather than from the selections here.
            Spacer(Modifier.height(14.dp))
            // The IDs are sent trimmed, and no subject is sent as "". The date is sent as text built
            // with the same formatter shown in the date row, so what is displayed is what gets
            // requested.
            PrimaryButton(
                text = "تحميل الطلاب",
                onClick = {
                    viewModel.loadRoster(
                        classesID = selectedClassID.trim(),
                        sectionID = selectedSectionID.trim(),
                        subjectID = selectedSubjectID.trim(),
                        date = dateFormatter.format(Date(selectedDateMillis)),
                    )
                },
                enabled = canLoadRoster,
            )
        }
    }
}
