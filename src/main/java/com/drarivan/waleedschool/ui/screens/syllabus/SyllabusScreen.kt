/*
 * Shows a syllabus list for the current user. It reads loading, error, item and student state from
 * SyllabusViewModel and draws a loading, error, empty or list view. For parents, a dropdown of
 * children sits above the content. Both the dropdown's choice and the initial children fetch go
 * through SyllabusStudentSelected, which gets the view model and the shared selection state. Other
 * users load once with student ID "0".
 */
package com.drarivan.waleedschool.ui.screens.syllabus

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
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
fun SyllabusScreen(usertypeID: String) {
    val viewModel: SyllabusViewModel = viewModel()
    val context = LocalContext.current

    // The state holder itself is kept so SyllabusStudentSelected can write the chosen ID, while
    // the delegated var below reads it for the dropdown label. It starts empty, so no student
    // matches until one is chosen.
    val selectedStudentIDState = remember { mutableStateOf("") }
    var selectedStudentID by selectedStudentIDState

    val isLoading by viewModel.isLoading
    val error by viewModel.errorMessage
    val syllabusItems by viewModel.syllabusItems
    val studentsList by viewModel.studentsList

    // Keyed on Unit, so the fetch runs once when the screen enters composition, not on each
    // recomposition. A later change of usertypeID while the screen is shown does not refetch.
    LaunchedEffect(Unit) {
        // Parents (user type "4") pick a child first; everyone else loads the default syllabus
        if (usertypeID == UserType.PARENT) {
            viewModel.fetchChildrenIfNeeded(SyllabusStudentSelected(viewModel, selectedStudentIDState))
        } else {
            viewModel.fetchSyllabus("0")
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
            // With an empty list or an ID still "", find returns null and the placeholder label is
            // shown.
            val currentStudent = studentsList.find { it.studentID == selectedStudentID }
            val displayName = currentStudent?.name ?: "اختر الابن"

            DropdownPicker(
                label = "عرض المنهج الدراسي للابن",
                options = studentsList,
                selectedLabel = displayName,
                displayName = SyllabusStudentName,
                onSelect = SyllabusStudentSelected(viewModel, selectedStudentIDState),
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
            )
        }

        // The order of checks matters: loading hides any error, and an error is shown even if
        // older items are still held.
        if (isLoading) {
            AppLoadingView(message = "جاري تحميل المنهج الدراسي...")
        } else if (error.isNotEmpty()) {
            AppErrorView(message = error)
        } else if (syllabusItems.isEmpty()) {
            AppEmptyStateView(title = "لا يوجد منهج دراسي مضاف حالياً")
        } else {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                // Rows are addressed by index without keys, so each row's position, not item
                // identity, ties it to its composition state.
                items(syllabusItems.size) { index ->
                    SyllabusItemCard(item = syllabusItems[index], context = context)
                }
            }
        }
    }
}

@Composable
private fun SyllabusItemCard(item: SyllabusItem, context: Context) {
    // SyllabusItemContent is called first, and its result is then invoked with the card's content
    // scope passed as the argument.
    AppCard { SyllabusItemContent(item, context)(this) }
}
