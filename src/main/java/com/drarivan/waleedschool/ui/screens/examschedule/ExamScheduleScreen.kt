/*
 * Shows the exam schedule as a list of cards, with loading, error and empty states. The screen
 * reads the view model's observable state: the loading flag, error text, schedule items and
 * student list. It also starts a fetch once, on first composition. For a parent it loads the
 * children, selects the first one and requests that child's class schedule. A dropdown then lets
 * the parent switch child, which refetches by that child's class. Other user types request with
 * class id "0".
 */
package com.drarivan.waleedschool.ui.screens.examschedule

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
import com.drarivan.waleedschool.data.models.ChildStudent
import com.drarivan.waleedschool.ui.components.AppCard
import com.drarivan.waleedschool.ui.components.AppEmptyStateView
import com.drarivan.waleedschool.ui.components.AppErrorView
import com.drarivan.waleedschool.ui.components.AppLoadingView
import com.drarivan.waleedschool.ui.navigation.UserType
import com.drarivan.waleedschool.ui.screens.common.DropdownPicker
import com.drarivan.waleedschool.ui.theme.AppColor

// region "الجدول الامتحاني" component
@Composable
fun ExamScheduleScreen(usertypeID: String) {
    val vm = viewModel<ExamScheduleViewModel>()
    // Stays empty until a child is chosen, so no student matches and the picker shows its prompt
    // text.
    var selectedStudentId by remember { mutableStateOf("") }
    val isLoading by vm.isLoading
    val error by vm.errorMessage
    val items by vm.scheduleItems
    val students by vm.studentsList

    // Keyed on Unit, so this runs once on entering composition and does not rerun if usertypeID
    // changes.
    LaunchedEffect(Unit) {
        if (usertypeID == UserType.PARENT) {
            vm.fetchChildrenIfNeeded { firstChild ->
                val first = firstChild ?: return@fetchChildrenIfNeeded
                selectedStudentId = first.studentID.orEmpty()
                // A missing class id falls back to "0", the same value non-parent users send.
                vm.fetchExamSchedule(first.classesID ?: "0")
            }
        } else {
            vm.fetchExamSchedule("0")
        }
    }

    Column(modifier = Modifier.fillMaxSize().background(AppColor.background), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        if (usertypeID == UserType.PARENT) {
            val selectedName = students.firstOrNull { it.studentID == selectedStudentId }?.name ?: "اختر الابن"
            // Keyed on vm, so the same lambda is reused across recompositions; it still writes the
            // current selectedStudentId state.
            val onSelect = remember(vm) {
                { item: ChildStudent ->
                    selectedStudentId = item.studentID.orEmpty()
                    vm.fetchExamSchedule(item.classesID ?: "0")
                }
            }
            DropdownPicker(
                label = "عرض جدول امتحانات الابن",
                options = students,
                selectedLabel = selectedName,
                displayName = { it.name.orEmpty() },
                onSelect = onSelect,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
            )
        }
        when {
            // Order decides precedence: loading hides everything else, and an error wins over both
            // the empty view and the list.
            isLoading -> AppLoadingView("جاري تحميل جدول الامتحانات...")
            error.isNotEmpty() -> AppErrorView(message = error)
            items.isEmpty() -> AppEmptyStateView("لا يوجد امتحانات مجدولة حالياً")
            else -> {
                LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp)
                ) {
                    items(items) { item ->
                        ExamScheduleItemRow(item = item)
                    }
                }
            }
        }
    }
}


/**
 * Each schedule row is its content wrapped in the shared card container.
 */
@Composable
private fun ExamScheduleItemRow(item: ExamScheduleItem) {
    AppCard { ExamScheduleItemContent(item) }
}

// endregion
