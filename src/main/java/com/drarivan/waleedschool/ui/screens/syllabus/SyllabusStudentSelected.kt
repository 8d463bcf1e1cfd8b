/*
 * Handles a student pick. A null pick is ignored. Otherwise the student's ID goes into the shared
 * Compose state and the syllabus is fetched again.
 */
package com.drarivan.waleedschool.ui.screens.syllabus

import androidx.compose.runtime.MutableState
import com.drarivan.waleedschool.data.models.ChildStudent

internal class SyllabusStudentSelected(
    private val viewModel: SyllabusViewModel,
    private val selectedStudentID: MutableState<String>,
) : (ChildStudent?) -> Unit {
    override fun invoke(student: ChildStudent?) {
        student?.let { cs ->
            selectedStudentID.value = cs.studentID ?: ""
            // A missing classesID is replaced by "0" before the fetch.
            viewModel.fetchSyllabus(cs.classesID ?: "0")
        }
    }
}
