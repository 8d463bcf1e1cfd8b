/*
 * Shows a student's marks for one exam at a time, with a breakdown of each subject by mark
 * component. MarkViewModel holds exams, subjects, marks, highest marks, component types, profile
 * and children as observable state. The composable reads that state and keeps two local
 * selections: the exam id and, for parents, the child id. On first composition a parent starts the
 * child fetch and every other user type loads its own marks. The exam selection falls back to the
 * lowest sorted exam id whenever it is blank. Screen totals and each SubjectMarkRow are derived
 * from the same marks maps, keyed exam, then subject, then component, and reload repeats the load
 * after an error.
 */
package com.drarivan.waleedschool.ui.screens.marks

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonPin
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Divider
import androidx.compose.runtime.setValue
import com.drarivan.waleedschool.data.models.ChildStudent
import com.drarivan.waleedschool.data.models.MarkPercentageType
import com.drarivan.waleedschool.data.models.StudentProfile
import com.drarivan.waleedschool.data.models.SubjectInfo
import com.drarivan.waleedschool.ui.components.AppEmptyStateView
import com.drarivan.waleedschool.ui.components.AppErrorView
import com.drarivan.waleedschool.ui.components.AppLoadingView
import com.drarivan.waleedschool.ui.navigation.UserType
import com.drarivan.waleedschool.ui.screens.common.DropdownPicker
import com.drarivan.waleedschool.ui.theme.AppColor

import java.util.Locale

import kotlin.math.roundToInt

/**
 * usertypeID is compared with UserType.PARENT to choose between the parent flow, with a child
 * picker and per-child loads, and loading the signed-in user's own marks.
 */
@Composable
fun MarkScreen(usertypeID: String) {
    // viewModel() scopes the instance to the current ViewModelStoreOwner, so its state outlives
    // recomposition and configuration changes, while the remembered selections below do not.
    val viewModel: MarkViewModel = viewModel()

    // An empty string means no exam is chosen; the default-selection effect and the summary
    // condition both rely on that value.
    val selectedExamId = remember { mutableStateOf("") }
    // Holds the chosen child's studentID for parents; it is handed to StudentSelected and read
    // back by reload on retry.
    val selectedStudentId = remember { mutableStateOf("") }
    
    // Each delegate reads a state held by the view model, so any update from a load recomposes the
    // screen.
    val isLoading by viewModel.isLoading
    val errorMessage by viewModel.errorMessage
    val exams by viewModel.exams
    val subjects by viewModel.subjects
    val studentMarks by viewModel.studentMarks
    val highestMarks by viewModel.highestMarks
    val markPercentages by viewModel.markPercentages
    val studentProfile by viewModel.studentProfile
    val studentsList by viewModel.studentsList

    // Keyed on Unit, so the initial load runs once per entry into composition and not on every
    // recomposition.
    LaunchedEffect(Unit) {
        if (usertypeID == UserType.PARENT) {
            viewModel.fetchChildrenIfNeeded(StudentSelected(viewModel, selectedStudentId))
        } else {
            viewModel.loadOwnMarks()
        }
    }

    // Select first exam if none selected, also when a child switch clears it and the exams stay equal
    LaunchedEffect(exams, selectedExamId.value) {
        // Exam ids sort as strings, so with ids "2" and "10" the default is "10". While exams is
        // empty the selection stays blank, and the effect runs again when exams changes.
        if (selectedExamId.value.isEmpty()) {
            selectedExamId.value = exams.keys.sorted().firstOrNull() ?: ""
        }
    }

    // Total Marks (Student Got)
    val totalStudentMarks = remember(studentMarks, subjects, selectedExamId.value) {
        // If the exam has no entry, an empty map is used and every subject contributes 0.
        val currentExamMarks = studentMarks[selectedExamId.value] ?: emptyMap()
        // Only subjects present in subjects are summed, and null or non-numeric component values
        // count as 0. Example: subject A with components "20" and "15" and subject B with "70"
        // give 105.
        subjects.keys.sumOf { subId ->
            currentExamMarks[subId]?.values?.sumOf { it?.toDoubleOrNull() ?: 0.0 } ?: 0.0
        }
    }

    // Total Final Marks (Max possible marks)
    val totalFinalMarks = remember(studentMarks, subjects, selectedExamId.value) {
        // Kept nullable so that subjects with no entry in this exam are left out of the maximum
        // instead of being counted.
        val currentExamMarks = studentMarks[selectedExamId.value]
        // Each subject that has marks adds its finalmark, or 100 when that is null or not numeric.
        // Continuing the example, A with finalmark "50" and B with none give 150, subject C with
        // no marks adds nothing, and the average becomes 105 / 150 × 100 = 70.00.
        subjects.entries.filter { currentExamMarks?.get(it.key) != null }.sumOf {
            it.value.finalmark?.toDoubleOrNull() ?: 100.0
        }
    }

    // Percentage
    val academicAverage = if (totalFinalMarks > 0) (totalStudentMarks / totalFinalMarks) * 100.0 else 0.0

    // Stacks the optional child picker, the profile header, the exam chips and the summary above a
    // weighted content area that fills the remaining height.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColor.background)
    ) {
        // --- Parent Student Selection ---
        if (usertypeID == UserType.PARENT && studentsList.size > 1) {
            // Falls back to a prompt label while the selected id matches no child in the list.
            val selectedStudentName = studentsList.find { it.studentID == selectedStudentId.value }?.name ?: "اختر الابن"
            // Shown only when a parent has more than one child.
            DropdownPicker(
                label = "عرض درجات الابن",
                options = studentsList,
                selectedLabel = selectedStudentName,
                displayName = StudentNameSelector,
                onSelect = { child ->
                    selectedExamId.value = "" // Reset exam selection
                    StudentSelected(viewModel, selectedStudentId)(child)
                },
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .background(AppColor.surface)
            )
        }

        // --- Student Info Header ---
        studentProfile?.let { profile ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppColor.surface)
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon is decorative, so a null contentDescription keeps it out of
                // accessibility announcements.
                Icon(
                    imageVector = Icons.Filled.PersonPin,
                    contentDescription = null,
                    modifier = Modifier.size(45.dp),
                    tint = AppColor.primary
                )
                Spacer(modifier = Modifier.width(12.dp))
                // weight(1f) gives the name and class text the free width, so the registration
                // column stays at the end of the row.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = profile.name ?: "",
                        color = AppColor.textPrimary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        Text(profile.srclasses ?: "", color = AppColor.textPrimary, fontSize = 12.sp)
                        Text(profile.srsection ?: "", color = AppColor.textSecondary, fontSize = 12.sp)
                    }
                }
                Column(horizontalAlignment = Alignment.End) {
                    Text("رقم القيد", color = AppColor.textSecondary, fontSize = 10.sp)
                    // A null registration number shows "-", while a null name, class or section
                    // shows empty text.
                    Text(profile.registerNO ?: "-", color = AppColor.textPrimary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }
            }
        }

        // --- Exam Selector Horizontal ---
        if (exams.isNotEmpty()) {
            // horizontalScroll lets any number of exam chips fit on a single line.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppColor.surface)
                    .horizontalScroll(rememberScrollState())
                    .padding(12.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Uses the same sorted order as the default selection, so the first chip is the
                // exam picked automatically.
                exams.keys.sorted().forEach { examId ->
                    val isSelected = selectedExamId.value == examId
                    val examName = exams[examId] ?: ""
                    
                    // A tap writes the exam id, and the totals, the summary and every subject row
                    // are keyed on it and recompute.
                    Text(
                        text = examName,
                        modifier = Modifier
                            .clip(RoundedCornerShape(50))
                            .background(if (isSelected) AppColor.primary.copy(alpha = 0.12f) else Color.Transparent)
                            .clickable { selectedExamId.value = examId }
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        color = if (isSelected) AppColor.primary else AppColor.textSecondary,
                        fontSize = 13.sp
                    )
                }
            }
        }

        // --- Summary ---
        if (subjects.isNotEmpty() && selectedExamId.value.isNotEmpty()) {
            // Hidden until an exam is selected and subjects exist, so a blank selection never
            // shows zero totals.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppColor.surface)
                    .padding(vertical = 12.dp),
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("المجموع النهائي", color = AppColor.textSecondary, fontSize = 12.sp)
                    Row {
                        // Totals are rounded only for display, so a total of 104.5 shows as 105
                        // while the average still uses the unrounded sums.
                        Text(
                            text = "${totalStudentMarks.roundToInt()}",
                            color = AppColor.textPrimary,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Text(" / ${totalFinalMarks.roundToInt()}", color = AppColor.textSecondary, fontSize = 11.sp)
                    }
                }
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("المعدل الحالي", color = AppColor.textSecondary, fontSize = 12.sp)
                    // Locale.US keeps Western digits and a dot separator in the two-decimal value,
                    // for example 70.00, ahead of the Arabic percent sign.
                    Text(
                        text = String.format(Locale.US, "%.2f٪", academicAverage),
                        color = AppColor.primary,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
        
        // weight(1f) gives the list the leftover height, so it scrolls inside the screen instead
        // of pushing the headers away.
        Box(modifier = Modifier.weight(1f)) {
            // Loading takes precedence over an error, and the subject list appears only when
            // neither applies.
            when {
                isLoading -> {
                    AppLoadingView(message = "جاري تحميل الدرجات...", topPadding = 60)
                }
                errorMessage != null -> {
                    // Retry passes the view model's studentsList state itself, so reload reads the
                    // children and the selected id as they are at tap time.
                    AppErrorView(
                        message = errorMessage!!,
                        onRetry = { reload(usertypeID, viewModel, viewModel.studentsList, selectedStudentId) }
                    )
                }
                else -> {
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(14.dp)
                    ) {
                        // The empty view appears whenever subjects is empty, whether or not an
                        // exam is selected.
                        if (subjects.isEmpty()) {
                            item {
                                EmptyMarksView(
                                    onDownloadReport = {}
                                )
                            }
                        } else {
                            // Subject ids are sorted as strings, which fixes the row order
                            // independently of the map's iteration order.
                            val subjectIds = subjects.keys.sorted()
                            // Each index maps back to a subject id through subjectIds, and a
                            // subject missing from the map renders nothing.
                            items(
                                count = subjectIds.size,
                                key = ItemKeyLookup({ it as String }, subjectIds),
                                contentType = ItemContentTypeLookup(DefaultContentType, subjectIds),
                            ) { index ->
                                subjects[subjectIds[index]]?.let { subject ->
                                    SubjectMarkRow(subject, selectedExamId.value, studentMarks, highestMarks, markPercentages)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

// Subject accordion row
@Composable
private fun SubjectMarkRow(
    subject: SubjectInfo,
    examID: String,
    marksData: Map<String, Map<String, Map<String, String?>>>,
    highestData: Map<String, Map<String, Map<String, String?>>>,
    percentages: Map<String, MarkPercentageType>
) {
    // Expansion belongs to each row and lives only in composition, so a row disposed by the lazy
    // list comes back collapsed.
    var expanded by remember { mutableStateOf(false) }
    val subjectID = subject.subjectID

    // Sums this subject's parseable component marks for this exam. Nulls and non-numeric strings
    // are dropped, so a subject with no marks gives 0.
    val totalMark = remember(marksData, examID, subjectID) {
        marksData[examID]?.get(subjectID)?.values?.mapNotNull { it?.toDoubleOrNull() }?.sum() ?: 0.0
    }
    // Negative highest values are dropped before summing, matching the expanded view that hides
    // "-1", and a total of 0 is shown as "-".
    val highestTotal = remember(highestData, examID, subjectID) {
        highestData[examID]?.get(subjectID)?.values?.mapNotNull { it?.toDoubleOrNull() }?.filter { it >= 0 }?.sum() ?: 0.0
    }
    // A null or non-numeric passmark falls back to 50, the same default the header text prints.
    val passMark = subject.passmark?.toDoubleOrNull() ?: 50.0

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(AppColor.surface)
            .animateContentSize()
    ) {
        // Header row — tap to expand
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { expanded = !expanded }
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(subject.subject, fontSize = 15.sp, fontWeight = FontWeight.Bold, color = AppColor.textPrimary)
                Spacer(Modifier.height(4.dp))
                Row(verticalAlignment = Alignment.Top) {
                    Text("أعلى درجة: ", fontSize = 11.sp, color = AppColor.textSecondary)
                    Text(
                        if (highestTotal > 0) highestTotal.roundToInt().toString() else "-",
                        fontSize = 11.sp, fontWeight = FontWeight.Bold, color = AppColor.success
                    )
                    Text("  •  النجاح من: ", fontSize = 11.sp, color = AppColor.textSecondary)
                    Text(subject.passmark ?: "50", fontSize = 11.sp, color = AppColor.textPrimary)
                }
            }
            // Total
            Column(horizontalAlignment = Alignment.End) {
                // The colour compares the unrounded total: with passmark "40", a total of 39.6
                // displays as 40 but still uses the danger colour.
                Text(
                    text = totalMark.roundToInt().toString(),
                    fontSize = 22.sp, fontWeight = FontWeight.Black,
                    color = if (totalMark >= passMark) AppColor.primary else AppColor.danger
                )
                // finalmark is printed as stored, or "100" when null. A non-numeric value is
                // printed as is, even though the screen total counts that subject as 100.
                Text("من ${subject.finalmark ?: "100"}", fontSize = 10.sp, color = AppColor.textSecondary)
            }
            Icon(
                imageVector = if (expanded) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore,
                contentDescription = null, tint = AppColor.textSecondary
            )
        }

        // Expanded details
        if (expanded) {
            Divider()
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppColor.surfaceSecondary.copy(alpha = 0.6f))
                    .padding(vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Every component type is listed under every subject, sorted by id as strings, and
                // "-" appears where this subject has no value for it.
                val sortedPercIds = percentages.keys.sorted()
                sortedPercIds.forEach { percID ->
                    val perc = percentages[percID] ?: return@forEach
                    // Mark and highest values are shown as raw strings without parsing, so each
                    // row displays exactly what the maps hold.
                    val markVal = marksData[examID]?.get(subjectID)?.get(percID) ?: "-"
                    val maxVal = highestData[examID]?.get(subjectID)?.get(percID) ?: "-"
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(perc.markpercentagetype, modifier = Modifier.weight(1f), fontSize = 13.sp, color = AppColor.textPrimary)
                        Text("الدرجة: ", fontSize = 11.sp, color = AppColor.textSecondary)
                        Text(markVal, fontSize = 13.sp, fontWeight = FontWeight.Bold, color = AppColor.primary)
                        Spacer(Modifier.width(12.dp))
                        Text("الأعلى: ", fontSize = 11.sp, color = AppColor.textSecondary)
                        // The literal "-1" is shown as "-", consistent with the negative filter in
                        // highestTotal.
                        Text(if (maxVal == "-1") "-" else maxVal, fontSize = 13.sp, color = AppColor.success)
                        Spacer(Modifier.width(8.dp))
                        // The component percentage appears only as a label here; none of the
                        // totals in this file use it.
                        Text("(${perc.percentage}٪)", fontSize = 11.sp, color = AppColor.textSecondary)
                    }
                }
            }
        }
    }
}

/** Shown when the mark sheet has no subjects. */
@Composable
private fun EmptyMarksView(onDownloadReport: () -> Unit) {
    // Renders the shared empty-state component with a fixed title and a hint line.
    AppEmptyStateView("لا توجد درجات مسجلة حالياً", "ستظهر درجات المواد هنا بمجرد رصدها من المدرسة.")
}

/**
 * Each of these helpers reads or writes a MutableState's value at the moment of the call, and the
 * readers return the value held at that time.
 */
fun readSelectedExamId(selectedExamID: MutableState<String>): String = selectedExamID.value

private fun writeSelectedExamId(selectedExamID: MutableState<String>, value: String) {
    selectedExamID.value = value
}

private fun readSelectedStudentId(selectedStudentID: MutableState<String>): String = selectedStudentID.value

/**
 * Writing replaces the held value, which recomposes every composable that read this state.
 */
fun writeSelectedStudentId(selectedStudentID: MutableState<String>, value: String) {
    selectedStudentID.value = value
}

private fun readIsLoading(isLoading: MutableState<Boolean>): Boolean = isLoading.value

private fun readError(error: MutableState<String?>): String? = error.value

private fun readExams(exams: MutableState<Map<String, String>>): Map<String, String> = exams.value

fun readSubjects(subjects: MutableState<Map<String, SubjectInfo>>): Map<String, SubjectInfo> = subjects.value

fun readMarks(marks: MutableState<Map<String, Map<String, Map<String, String?>>>>): Map<String, Map<String, Map<String, String?>>> = marks.value

fun readHighest(highest: MutableState<Map<String, Map<String, Map<String, String?>>>>): Map<String, Map<String, Map<String, String?>>> = highest.value

fun readPercentages(percentages: MutableState<Map<String, MarkPercentageType>>): Map<String, MarkPercentageType> = percentages.value

private fun readProfile(profile: MutableState<StudentProfile?>): StudentProfile? = profile.value

/**
 * reload uses this to read the current children list outside composition.
 */
private fun readStudentsList(studentsList: MutableState<List<ChildStudent>>): List<ChildStudent> = studentsList.value

// A parent loads the marks of the selected child; every other type loads its own marks.
internal fun reload(
    usertypeID: String,
    viewModel: MarkViewModel,
    studentsList: MutableState<List<ChildStudent>>,
    selectedStudentID: MutableState<String>,
) {
    if (usertypeID == UserType.PARENT) {
        // The selection is read at retry time, so a child chosen after the error is the one that
        // gets reloaded.
        val sid = readSelectedStudentId(selectedStudentID)
        val student = readStudentsList(studentsList).firstOrNull { it.studentID == sid }
        // If no child matches the selected id, no load is started.
        if (student != null) {
            // classesID falls back to "0" when null. studentID cannot be null here, because it
            // matched the non-null sid.
            viewModel.loadMarks(student.studentID ?: "0", student.classesID ?: "0")
        }
    } else {
        viewModel.loadOwnMarks()
    }
}
