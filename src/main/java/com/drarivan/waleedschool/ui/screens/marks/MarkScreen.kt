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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonPin
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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

import com.drarivan.waleedschool.ui.components.AppErrorView
import com.drarivan.waleedschool.ui.components.AppLoadingView
import com.drarivan.waleedschool.ui.screens.common.DropdownPicker
import com.drarivan.waleedschool.ui.theme.AppColor

import java.util.Locale

import kotlin.math.roundToInt

@Composable
fun MarkScreen(usertypeID: String) {
    val viewModel: MarkViewModel = viewModel()

    // Plain remember keeps these selections only while the screen stays composed, while the loaded
    // data lives in the ViewModel.
    val selectedExamId = remember { mutableStateOf("") }
    val selectedStudentId = remember { mutableStateOf("") }
    
    val isLoading by viewModel.isLoading
    val errorMessage by viewModel.errorMessage
    val exams by viewModel.exams
    val subjects by viewModel.subjects
    val studentMarks by viewModel.studentMarks
    val highestMarks by viewModel.highestMarks
    val markPercentages by viewModel.markPercentages
    val studentProfile by viewModel.studentProfile
    val studentsList by viewModel.studentsList

    // Reloads the marks of the selected child for parents, or the own marks otherwise
    fun reload() {
        if (usertypeID == "4") {
            val student = studentsList.find { it.studentID == selectedStudentId.value }
            // "0" is sent when no child matches the selected id or the child lacks ids.
            viewModel.loadMarks(student?.studentID ?: "0", student?.classesID ?: "0")
        } else {
            viewModel.loadOwnMarks()
        }
    }

    // This runs once when the screen enters composition, not on every recomposition.
    LaunchedEffect(Unit) {
        if (usertypeID == "4") { // Parent
            // The callback both records the child as selected and loads its marks, so the dropdown
            // and the list start out on the same child.
            viewModel.fetchChildrenIfNeeded { child ->
                selectedStudentId.value = child.studentID ?: ""
                viewModel.loadMarks(child.studentID ?: "0", child.classesID ?: "0")
            }
        } else {
            viewModel.loadOwnMarks()
        }
    }

    // Select first exam if none selected
    LaunchedEffect(exams) {
        if (selectedExamId.value.isEmpty()) {
            // Exam ids are sorted as strings, so "10" comes before "2". A selection that is
            // already made is kept when exams changes.
            selectedExamId.value = exams.keys.sorted().firstOrNull() ?: ""
        }
    }

    // Total Marks (Student Got)
    val totalStudentMarks = remember(studentMarks, subjects, selectedExamId.value) {
        val currentExamMarks = studentMarks[selectedExamId.value] ?: emptyMap()
        // Each subject's map may hold several mark parts, and all of them are added up.
        // Non-numeric parts and subjects with no marks add 0.
        subjects.keys.sumOf { subId ->
            currentExamMarks[subId]?.values?.sumOf { it.toDoubleOrNull() ?: 0.0 } ?: 0.0
        }
    }

    // Total Final Marks (Max possible marks)
    val totalFinalMarks = remember(studentMarks, subjects, selectedExamId.value) {
        val currentExamMarks = studentMarks[selectedExamId.value]
        // Only subjects that have a marks entry for the selected exam count toward the maximum,
        // and a missing or non-numeric finalmark counts as 100. For example, two marked subjects
        // with finalmark "50" and null give 150.
        subjects.entries.filter { currentExamMarks?.get(it.key) != null }.sumOf {
            it.value.finalmark?.toDoubleOrNull() ?: 100.0
        }
    }

    // Percentage
    val academicAverage = if (totalFinalMarks > 0) (totalStudentMarks / totalFinalMarks) * 100.0 else 0.0

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColor.background)
    ) {
        // --- Parent Student Selection ---
        if (usertypeID == "4" && studentsList.size > 1) {
            // A placeholder name is shown until a child id matches an entry in the list.
            val selectedStudentName = studentsList.find { it.studentID == selectedStudentId.value }?.name ?: "اختر الابن"
            // Clearing the exam id lets the exam effect pick the first exam again once the new
            // child's exams load, instead of keeping an id from the previous child.
            DropdownPicker(
                title = "عرض درجات الابن",
                items = studentsList,
                selectedItemName = selectedStudentName,
                getName = { it.name ?: "" },
                onItemSelected = { child ->
                    selectedStudentId.value = child.studentID ?: ""
                    selectedExamId.value = "" // Reset exam selection
                    viewModel.loadMarks(child.studentID ?: "0", child.classesID ?: "0")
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
                Icon(
                    imageVector = Icons.Filled.PersonPin,
                    contentDescription = null,
                    modifier = Modifier.size(45.dp),
                    tint = AppColor.primary
                )
                Spacer(modifier = Modifier.width(12.dp))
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
                    Text(profile.registerNO ?: "-", color = AppColor.textPrimary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }
            }
        }

        // --- Exam Selector Horizontal ---
        if (exams.isNotEmpty()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppColor.surface)
                    .horizontalScroll(rememberScrollState())
                    .padding(12.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                exams.keys.sorted().forEach { examId ->
                    val isSelected = selectedExamId.value == examId
                    val examName = exams[examId] ?: ""
                    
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
                        // roundToInt rounds halves upward, so 87.5 shows as 88.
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
                    // Locale.US keeps the decimal point and Western digits whatever the device
                    // locale is. For example, 120 of 150 shows as 80.00 followed by the percent
                    // sign.
                    Text(
                        text = String.format(Locale.US, "%.2f٪", academicAverage),
                        color = AppColor.primary,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
        
        // The weight makes this area take the height left under the header rows, which gives the
        // LazyColumn a bounded height.
        Box(modifier = Modifier.weight(1f)) {
            when {
                // Loading is checked first, so an error from an earlier load stays hidden while a
                // reload is running.
                isLoading -> {
                    AppLoadingView(message = "جاري تحميل الدرجات...", paddingTop = 60)
                }
                errorMessage != null -> {
                    AppErrorView(
                        message = errorMessage!!,
                        onRetry = { reload() }
                    )
                }
                else -> {
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(14.dp)
                    ) {
                        // The empty view depends only on subjects. A subject without marks for the
                        // selected exam still gets a card, with null marks.
                        if (subjects.isEmpty()) {
                            item {
                                EmptyMarksView(
                                    onDownloadReport = {}
                                )
                            }
                        } else {
                            // Sorted keys keep the cards in the same order across recompositions.
                            items(subjects.keys.sorted()) { subId ->
                                val subject = subjects[subId]
                                val examMarks = studentMarks[selectedExamId.value]?.get(subId)
                                val highest = highestMarks[selectedExamId.value]?.get(subId)

                                SubjectMarkCard(
                                    subjectName = subject?.subject ?: "",
                                    marks = examMarks,
                                    percentages = markPercentages,
                                    passing = subject?.passmark ?: "0",
                                    highest = highest,
                                    onClick = {}
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
