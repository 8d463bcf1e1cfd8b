/*
 * Shows attendance for the signed-in student, or for a child the parent picks in a dropdown. A
 * pick goes through select, which stores the child's id and asks AttendanceViewModel for that
 * child's attendance; for a parent the same select is handed to fetchChildrenIfNeeded when the
 * screen starts. While loading, or when there is an error, that view replaces everything below the
 * picker. Otherwise the screen shows the student's heading and the totals per status, plus one
 * card per month when attendance is not kept per subject.
 */
package com.drarivan.waleedschool.ui.screens.attendance

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.drarivan.waleedschool.data.models.ChildStudent
import com.drarivan.waleedschool.ui.components.AppCard
import com.drarivan.waleedschool.ui.components.AppErrorView
import com.drarivan.waleedschool.ui.components.AppLoadingView
import com.drarivan.waleedschool.ui.components.AppSectionHeader
import com.drarivan.waleedschool.ui.navigation.UserType
import com.drarivan.waleedschool.ui.screens.common.DropdownPicker
import com.drarivan.waleedschool.ui.theme.AppColor

/** A student's own attendance, or a parent's child's with a child picker. */
@Composable
fun AttendanceScreen(usertypeID: String) {
    val viewModel: AttendanceViewModel = viewModel()
    // Holds only the id; the dropdown's label is looked up in the students list, so it shows the
    // prompt text until a child with that id is listed.
    var selectedStudentID by remember { mutableStateOf("") }
    val students by viewModel.studentsList
    val months by viewModel.months
    val days by viewModel.dayAttendanceByMonth
    // A null child changes nothing; a child with a null id or class sends "" in its place.
    val select: (ChildStudent?) -> Unit = { child ->
        if (child != null) {
            selectedStudentID = child.studentID ?: ""
            viewModel.fetchAttendance(child.studentID ?: "", child.classesID ?: "")
        }
    }

    LaunchedEffect(Unit) {
        // Keyed on Unit, so it runs once per entry into composition; a parent's first load rests
        // on what fetchChildrenIfNeeded does with select, a student's on fetchOwnAttendance.
        if (usertypeID == UserType.PARENT) viewModel.fetchChildrenIfNeeded(select) else viewModel.fetchOwnAttendance()
    }

    Column(
        Modifier.fillMaxSize().background(AppColor.background).verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        if (usertypeID == UserType.PARENT) {
            DropdownPicker(
                label = "عرض حضور الابن",
                options = students,
                selectedLabel = students.find { it.studentID == selectedStudentID }?.name ?: "اختر الابن",
                displayName = { it.name ?: "" },
                onSelect = select
            )
        }
        when {
            // Loading is checked before the error, so while loading no error text is drawn, even
            // one left from an earlier request.
            viewModel.isLoading.value -> AppLoadingView("جاري تحميل بيانات الحضور...")
            viewModel.errorMessage.value.isNotEmpty() -> AppErrorView(viewModel.errorMessage.value)
            else -> {
                AppCard {
                    Text(viewModel.studentName.value, color = AppColor.textPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                    // Joins whichever of class and section are present with " - "; a null section
                    // leaves just the class name.
                    Text(
                        listOfNotNull(viewModel.className.value, viewModel.sectionName.value?.let { "الشعبة $it" }).joinToString(" - "),
                        color = AppColor.textSecondary, fontSize = 13.sp
                    )
                }
                AppCard {
                    AppSectionHeader("إجمالي الحضور", if (viewModel.isSubjectWiseAttendance.value) "الحضور حسب المادة" else null)
                    // The rows keep this fixed order, each status's label beside its count.
                    listOf(
                        AttendanceDayStatus.PRESENT to viewModel.totalPresent.value,
                        AttendanceDayStatus.ABSENT to viewModel.totalAbsent.value,
                        AttendanceDayStatus.LATE to viewModel.totalLate.value,
                        AttendanceDayStatus.LATE_EXCUSED to viewModel.totalLateExcused.value,
                        AttendanceDayStatus.LEAVE_APPROVED to viewModel.totalLeave.value,
                        AttendanceDayStatus.HOLIDAY to viewModel.totalHoliday.value,
                        AttendanceDayStatus.WEEKEND to viewModel.totalWeekend.value,
                    ).forEach { (status, count) ->
                        Row(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                            Text(status.label, Modifier.weight(1f), color = AppColor.textSecondary, fontSize = 13.sp)
                            Text("$count", color = AppColor.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }
                // With subject-wise attendance the header above gets its subtitle and the month
                // cards are left out.
                if (!viewModel.isSubjectWiseAttendance.value) {
                    // A month with no entry in the day map still gets a card, with only its name.
                    months.forEach { month -> MonthCard(month, days[month.key] ?: emptyMap()) }
                }
            }
        }
    }
}

@Composable
private fun MonthCard(month: AttendanceMonth, days: Map<Int, AttendanceDayStatus>) {
    AppCard {
        AppSectionHeader(month.name)
        // Days are sorted by number and split into rows of four: ten days give rows of 4, 4 and 2.
        days.toSortedMap().entries.chunked(4).forEach { week ->
            Row(Modifier.fillMaxWidth().padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                week.forEach { (day, status) ->
                    val tint = when (status) {
                        AttendanceDayStatus.PRESENT -> AppColor.success
                        AttendanceDayStatus.ABSENT -> AppColor.danger
                        // Both late statuses share the warning tint; every status not named here
                        // falls to the secondary text colour.
                        AttendanceDayStatus.LATE, AttendanceDayStatus.LATE_EXCUSED -> AppColor.warning
                        else -> AppColor.textSecondary
                    }
                    // Each cell takes an equal weight and a background of its tint at 12 percent
                    // alpha.
                    Column(
                        Modifier.weight(1f).background(tint.copy(alpha = 0.12f), RoundedCornerShape(8.dp)).padding(6.dp)
                    ) {
                        Text("$day", Modifier.fillMaxWidth(), color = AppColor.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                        Text(status.label, Modifier.fillMaxWidth(), color = tint, fontSize = 10.sp, textAlign = TextAlign.Center)
                    }
                }
                // Fills a short last row with empty weighted columns so its cells keep the width
                // of a full row; a row of 2 gets 2 fillers.
                repeat(4 - week.size) { Column(Modifier.weight(1f)) {} }
            }
        }
    }
}
