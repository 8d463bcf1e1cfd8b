/*
 * Shows a class's subjects as a scrollable list of cards, driven by state observed from a
 * SubjectViewModel. A one-time effect starts loading. For parent users it first loads the
 * children, selects the first one and fetches that child's subjects. A dropdown then lets the
 * parent switch child, and each pick refetches subjects by that child's class ID. The body shows
 * one of loading, error, empty or list, in that priority.
 */
package com.drarivan.waleedschool.ui.screens.subject

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.drarivan.waleedschool.ui.components.AppCard
import com.drarivan.waleedschool.ui.components.AppEmptyStateView
import com.drarivan.waleedschool.ui.components.AppErrorView
import com.drarivan.waleedschool.ui.components.AppLoadingView
import com.drarivan.waleedschool.ui.navigation.UserType
import com.drarivan.waleedschool.ui.screens.common.DropdownPicker
import com.drarivan.waleedschool.ui.theme.AppColor

@Composable
public fun SubjectScreen(usertypeID: String) {
    // viewModel() returns the instance scoped to the current owner, so loaded state survives
    // recomposition.
    val viewModel: SubjectViewModel = viewModel()
    // Stays empty until the callback or the dropdown sets it, so no child matches before then.
    var selectedStudentID by remember { mutableStateOf("") }

    val isLoading by viewModel.isLoading
    val errorMessage by viewModel.errorMessage
    val subjects by viewModel.subjects
    val studentsList by viewModel.studentsList

    // Keyed on Unit, so it runs once per entry into composition; a changed usertypeID does not
    // rerun it.
    LaunchedEffect(Unit) {
        // User type "4" is a parent: load the children first, then the subjects of the selected child
        if (usertypeID == UserType.PARENT) {
            viewModel.fetchChildrenIfNeeded { firstChild ->
                firstChild?.let { first ->
                    selectedStudentID = first.studentID ?: ""
                    // A missing class ID falls back to "0", the same value non-parent users pass
                    // below.
                    viewModel.fetchSubjects(first.classesID ?: "0")
                }
            }
        } else {
            viewModel.fetchSubjects("0")
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColor.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (usertypeID == UserType.PARENT) {
            // While no student ID matches, for example with selectedStudentID still "", the
            // fallback label text is shown.
            val currentStudentName = studentsList.find { it.studentID == selectedStudentID }?.name
                ?: "\u0627\u062e\u062a\u0631 \u0627\u0644\u0627\u0628\u0646"

            DropdownPicker(
                label = "\u0639\u0631\u0636 \u0645\u0648\u0627\u062f \u0635\u0641 \u0627\u0644\u0627\u0628\u0646",
                options = studentsList,
                selectedLabel = currentStudentName,
                displayName = { it.name ?: "" },
                onSelect = { student ->
                    selectedStudentID = student.studentID ?: ""
                    viewModel.fetchSubjects(student.classesID ?: "0")
                },
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
            )
        }

        // Loading is checked before error, so an old error message stays hidden during a reload.
        if (isLoading) {
            AppLoadingView(message = "\u062c\u0627\u0631\u064a \u062a\u062d\u0645\u064a\u0644 \u0645\u0648\u0627\u062f \u0627\u0644\u0635\u0641...")
        } else if (errorMessage.isNotEmpty()) {
            AppErrorView(message = errorMessage)
        } else if (subjects.isEmpty()) {
            AppEmptyStateView(title = "\u0644\u0627 \u062a\u0648\u062c\u062f \u0645\u0648\u0627\u062f \u0645\u0633\u062c\u0644\u0629 \u0644\u0647\u0630\u0627 \u0627\u0644\u0635\u0641 \u062d\u0627\u0644\u064a\u0627\u064b")
        } else {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                // No key is given, so cards are tracked by position in the list.
                items(subjects) { subject ->
                    SubjectCard(subject = subject)
                }
            }
        }
    }
}

@Composable
private fun SubjectCard(subject: SubjectItem) {
    // The shared card container wraps the subject's content.
    AppCard { SubjectCardContent(subject) }
}
