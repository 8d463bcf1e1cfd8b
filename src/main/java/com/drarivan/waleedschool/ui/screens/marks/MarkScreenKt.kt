package com.drarivan.waleedschool.ui.screens.marks

import androidx.compose.runtime.MutableState
import com.drarivan.waleedschool.data.models.ChildStudent
import com.drarivan.waleedschool.data.models.MarkPercentageType
import com.drarivan.waleedschool.data.models.StudentProfile
import com.drarivan.waleedschool.data.models.SubjectInfo

/**
 * Reading value during composition subscribes the caller, so it recomposes when the exam selection
 * changes.
 */
fun readSelectedExamId(selectedExamID: MutableState<String>): String = selectedExamID.value

private fun writeSelectedExamId(selectedExamID: MutableState<String>, value: String) {
    selectedExamID.value = value
}

private fun readSelectedStudentId(selectedStudentID: MutableState<String>): String = selectedStudentID.value

fun writeSelectedStudentId(selectedStudentID: MutableState<String>, value: String) {
    selectedStudentID.value = value
}

private fun readIsLoading(isLoading: MutableState<Boolean>): Boolean = isLoading.value

private fun readError(error: MutableState<String?>): String? = error.value

private fun readExams(exams: MutableState<Map<String, String>>): Map<String, String> = exams.value

fun readSubjects(subjects: MutableState<Map<String, SubjectInfo>>): Map<String, SubjectInfo> = subjects.value

/**
 * Inner values are nullable, so readers must handle missing entries.
 */
fun readMarks(marks: MutableState<Map<String, Map<String, Map<String, String?>>>>): Map<String, Map<String, Map<String, String?>>> = marks.value

fun readHighest(highest: MutableState<Map<String, Map<String, Map<String, String?>>>>): Map<String, Map<String, Map<String, String?>>> = highest.value

fun readPercentages(percentages: MutableState<Map<String, MarkPercentageType>>): Map<String, MarkPercentageType> = percentages.value

private fun readProfile(profile: MutableState<StudentProfile?>): StudentProfile? = profile.value

private fun readStudentsList(studentsList: MutableState<List<ChildStudent>>): List<ChildStudent> = studentsList.value

// User type "4" loads the marks of the selected child; every other type loads its own marks.
internal fun reload(
    usertypeID: String,
    viewModel: MarkViewModel,
    studentsList: MutableState<List<ChildStudent>>,
    selectedStudentID: MutableState<String>,
) {
    if (usertypeID == "4") {
        val sid = readSelectedStudentId(selectedStudentID)
        // When no child in the list matches the selected ID, including an empty list, nothing is
        // loaded and the current marks stay on screen.
        val student = readStudentsList(studentsList).firstOrNull { it.studentID == sid }
        if (student != null) {
            // studentID cannot be null here because it just equalled sid, so only a missing
            // classesID falls back to "0".
            viewModel.loadMarks(student.studentID ?: "0", student.classesID ?: "0")
        }
    } else {
        viewModel.loadOwnMarks()
    }
}
