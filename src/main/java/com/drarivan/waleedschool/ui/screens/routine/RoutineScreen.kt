/*
 * Shows a weekly lesson timetable with a class or child picker, a scrollable row of day tabs, and
 * the lessons for the chosen day. RoutineScreen reads all of its data from RoutineViewModel state
 * and drives the view model only through fetchRoutine, while the chosen class, child and day live
 * in local remembered state. Parents first load with class "0". Once the student list arrives, the
 * first child is selected automatically, and that selection reloads the routine for the child's
 * class and section. Admins and teachers reload whenever they pick a class other than "0". The day
 * tab index selects an entry of weeklyRoutine, which is shown as a weekend card, a list of lesson
 * cards, or an empty-day card.
 */
package com.drarivan.waleedschool.ui.screens.routine

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.BeachAccess
import androidx.compose.material.icons.filled.EventBusy
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.drarivan.waleedschool.data.models.RoutineLesson
import com.drarivan.waleedschool.ui.components.AppCard
import com.drarivan.waleedschool.ui.components.AppEmptyStateView
import com.drarivan.waleedschool.ui.components.AppErrorView
import com.drarivan.waleedschool.ui.components.AppLoadingView
import com.drarivan.waleedschool.ui.components.primaryGradient
import com.drarivan.waleedschool.ui.navigation.UserType
import com.drarivan.waleedschool.ui.screens.common.DropdownPicker
import com.drarivan.waleedschool.ui.theme.AppColor
import com.drarivan.waleedschool.ui.theme.ColorEmerald
import com.drarivan.waleedschool.ui.theme.ColorPurple
import com.drarivan.waleedschool.ui.theme.ColorTeal
import java.util.GregorianCalendar

/**
 * The opt-in covers BringIntoViewRequester, which is used to scroll the selected day tab into
 * view.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun RoutineScreen(usertypeID: String) {
    val viewModel: RoutineViewModel = viewModel()

    // Selection states
    var selectedClassID by remember { mutableStateOf("0") }
    // An empty string means no child is selected yet. For parents it is filled from the first
    // loaded student.
    var selectedStudentID by remember { mutableStateOf("") }
    // GregorianCalendar DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 maps
    // Sunday to tab 0 and Saturday to tab 6. coerceIn keeps the starting index within 0..6.
    var selectedDayIndex by remember { mutableIntStateOf((GregorianCalendar().get(GregorianCalendar.DAY_OF_WEEK) - 1).coerceIn(0, 6)) }

    // View model state
    val classesList by viewModel.classesList
    val studentsList by viewModel.studentsList
    val daysArray by viewModel.daysArray
    val weeklyRoutine by viewModel.weeklyRoutine
    val isLoading by viewModel.isLoading
    val error by viewModel.errorMessage

    // Initial load
    LaunchedEffect(Unit) {
        if (usertypeID == UserType.PARENT) {
            // Parents always start with class "0" and pass an empty trailing lambda. Non-parents
            // pass selectedClassID, which is still "0" on first composition.
            viewModel.fetchRoutine(classID = "0") { }
        } else {
            viewModel.fetchRoutine(classID = selectedClassID)
        }
    }

    // Setup initial student selection for parent
    LaunchedEffect(studentsList) {
        // This fills the selection only while it is empty, so a later change to studentsList does
        // not override a child the parent picked. A student with a null studentID yields "", which
        // keeps the reload effect below idle.
        if (usertypeID == UserType.PARENT && selectedStudentID.isEmpty() && studentsList.isNotEmpty()) {
            selectedStudentID = studentsList.first().studentID ?: ""
        }
    }

    // Reload on student selection for parents
    LaunchedEffect(selectedStudentID) {
        if (selectedStudentID.isNotEmpty()) {
            // The child is looked up in the current studentsList, and no fetch happens if it is
            // not found. A missing class or section ID is sent as "0".
            val child = studentsList.find { it.studentID == selectedStudentID }
            if (child != null) {
                viewModel.fetchRoutine(classID = child.classesID ?: "0", sectionID = child.sectionID ?: "0")
            }
        }
    }

    // Reload on class selection for teachers/admins
    LaunchedEffect(selectedClassID) {
        // Class "0" is skipped because the initial load has already fetched with "0". Without this
        // check, first composition would send the same request twice.
        if (usertypeID != UserType.PARENT && selectedClassID != "0") {
            viewModel.fetchRoutine(classID = selectedClassID)
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColor.background),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Header Selection Toolbar
        if (usertypeID == UserType.ADMIN || usertypeID == UserType.TEACHER) {
            DropdownPicker(
                label = "الصف الدراسي النشط",
                options = classesList,
                selectedLabel = classesList.find { it.classesID == selectedClassID }?.classes ?: "اختر الصف الدراسي",
                displayName = { it.classes ?: "" },
                onSelect = { selectedClassID = it.classesID },
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
            )
        }

        if (usertypeID == UserType.PARENT) {
            DropdownPicker(
                label = "عرض جدول الحصص للابن",
                options = studentsList,
                selectedLabel = studentsList.find { it.studentID == selectedStudentID }?.name ?: "اختر الابن",
                displayName = { it.name ?: "" },
                onSelect = { selectedStudentID = it.studentID ?: "" },
                modifier = Modifier.padding(horizontal = 16.dp)
            )
        }

        // Horizontal Days Tabs
        val scrollState = rememberScrollState()

        // Tab bring into view helper to scroll the active item into visibility
        val tabBringIntoViewRequesters = remember(daysArray) {
            // There is one requester per day. They are rebuilt when daysArray changes, so index i
            // always matches the i-th tab in the Row below.
            daysArray.map { BringIntoViewRequester() }
        }
        
        // The effect is keyed on daysArray as well as the index, so the starting day tab also
        // scrolls into view once the days arrive, not only after a tap. getOrNull does nothing
        // when the index is past the current days, for example while daysArray is still empty.
        LaunchedEffect(selectedDayIndex, daysArray) {
            tabBringIntoViewRequesters.getOrNull(selectedDayIndex)?.bringIntoView()
        }

        Row(
            modifier = Modifier
                .horizontalScroll(scrollState)
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            daysArray.forEachIndexed { index, day ->
                val isSelected = selectedDayIndex == index
                // Padding comes last in the chain, so the clip, background and click area all
                // cover the padded pill. The unselected branch is a two-stop gradient of one
                // surface color, which gives a flat fill while keeping both branches of the if a
                // Brush.
                Box(
                    modifier = Modifier
                        .bringIntoViewRequester(tabBringIntoViewRequesters[index])
                        .clip(RoundedCornerShape(50))
                        .background(if (isSelected) primaryGradient() else Brush.linearGradient(listOf(AppColor.surface, AppColor.surface)))
                        .clickable { selectedDayIndex = index }
                        .padding(horizontal = 20.dp, vertical = 10.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = day,
                        color = if (isSelected) Color.White else AppColor.textPrimary,
                        fontSize = 14.sp,
                        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium
                    )
                }
            }
        }

        // Lessons list
        if (isLoading) {
            // Loading takes priority over an error, and the error view shows only for a non-empty
            // message. The list renders only when neither applies.
            AppLoadingView(message = "جاري جلب جدول الحصص...")
        } else if (error.isNotEmpty()) {
            AppErrorView(message = error)
        } else {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                contentPadding = PaddingValues(bottom = 20.dp)
            ) {
                // getOrNull returns null when weeklyRoutine is shorter than the selected index,
                // for example before any routine has loaded. That null falls through to the else
                // branch.
                val currentDayRoutine = weeklyRoutine.getOrNull(selectedDayIndex)

                when (currentDayRoutine) {
                    is RoutineDayValue.Weekend -> {
                        item {
                            WeekendCard()
                        }
                    }
                    is RoutineDayValue.Lessons -> {
                        // A Lessons day with an empty list shows the same empty-day card as a
                        // missing day.
                        val lessonsList = currentDayRoutine.list
                        if (lessonsList.isEmpty()) {
                            item {
                                NoLessonsCard()
                            }
                        } else {
                            // Items are addressed by position without keys, so each row is
                            // identified only by its index in lessonsList.
                            items(lessonsList.size) { index ->
                                val lesson = lessonsList[index]
                                LessonCard(lesson = lesson)
                            }
                        }
                    }
                    else -> {
                        // This branch covers a null day value and any RoutineDayValue that is
                        // neither Weekend nor Lessons.
                        item {
                            NoLessonsCard()
                        }
                    }
                }
            }
        }
    }
}

/**
 * Renders one lesson as a rounded card. A thin color strip on the leading edge is chosen from the
 * subject, followed by the subject, teacher, class and section on one side and a fixed-width time
 * badge on the other.
 */
@Composable
private fun LessonCard(lesson: RoutineLesson) {
    // The shadow is applied before the clip, with clip = false, so it is drawn outside the rounded
    // shape instead of being cut off. The border comes after the background, so it is drawn on top
    // of the fill.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(3.dp, RoundedCornerShape(16.dp), clip = false)
            .clip(RoundedCornerShape(16.dp))
            .background(AppColor.surface)
            .border(1.dp, AppColor.border.copy(alpha = 0.45f), RoundedCornerShape(16.dp))
    ) {
        // Left Accent
        Box(
            modifier = Modifier
                .width(6.dp)
                .fillMaxHeight()
                .background(subjectAccentColor(lesson.subject))
        )

        // Content
        Row(
            modifier = Modifier
                .padding(16.dp)
                .weight(1f),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // weight(1f) lets the text column take whatever width is left, so the 90dp time badge
            // keeps its size at the end of the row even with long subject or teacher names.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text(
                    text = lesson.subject,
                    color = AppColor.textPrimary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )

                // Teacher row
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = Icons.Default.Person,
                        contentDescription = null,
                        tint = AppColor.textSecondary,
                        modifier = Modifier.size(12.dp)
                    )
                    Text(
                        text = "المدرس: ${lesson.teacher}",
                        color = AppColor.textSecondary,
                        fontSize = 14.sp
                    )
                }

                // Grade & section badges
                Column(
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // The class and section badges are limited to one line and ellipsized, so long
                    // names cannot grow the card sideways.
                    Text(
                        text = lesson.classes,
                        color = AppColor.primary,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier
                            .background(AppColor.primary.copy(alpha = 0.08f), RoundedCornerShape(6.dp))
                            .padding(horizontal = 8.dp, vertical = 4.dp)
                    )

                    Text(
                        text = "الشعبة (${lesson.section})",
                        color = AppColor.gold,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier
                            .background(AppColor.gold.copy(alpha = 0.12f), RoundedCornerShape(6.dp))
                            .padding(horizontal = 8.dp, vertical = 4.dp)
                    )
                }
            }

            // Time Badge
            Column(
                modifier = Modifier
                    .width(90.dp)
                    .background(AppColor.primary.copy(alpha = 0.06f), RoundedCornerShape(10.dp))
                    .padding(horizontal = 10.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(
                    imageVector = Icons.Default.AccessTime,
                    contentDescription = null,
                    tint = AppColor.primary,
                    modifier = Modifier.size(14.dp)
                )
                // Inside the 90dp badge with 10dp padding on each side, the time has about 70dp of
                // width, so it may wrap but is capped at two lines.
                Text(
                    text = lesson.time,
                    color = AppColor.primary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 2
                )
            }
        }
    }
}

/**
 * Picks the accent color by checking substrings of the subject in a fixed order. The first keyword
 * found wins, so a subject containing two keywords gets the color of the earlier check. A subject
 * containing none of them gets AppColor.primary.
 */
@Composable
private fun subjectAccentColor(subject: String): Color {
    return when {
        subject.contains("العربية") -> ColorEmerald
        subject.contains("الرياضيات") -> AppColor.gold
        subject.contains("الإسلامية") -> ColorTeal
        subject.contains("الإنجليزية") -> ColorPurple
        else -> AppColor.primary
    }
}

@Composable
private fun WeekendCard() {
    // Shown only when the selected day's value is RoutineDayValue.Weekend.
    AppCard {
        AppEmptyStateView(
            title = "جدول نهاية الأسبوع",
            message = "إجازة سعيدة فيحياة ه، لا توجد حصص دراسية في اليوم المحدد محطة",
            icon = { Icon(Icons.Default.BeachAccess, contentDescription = null, tint = AppColor.gold) }
        )
    }
}

@Composable
private fun NoLessonsCard() {
    // Shared by two cases: a Lessons day whose list is empty, and a day whose value is missing or
    // of another kind.
    AppCard {
        AppEmptyStateView(
            title = "سجل فارغ",
            message = "لا يوجد أي حصص مدرجة في برنامج جدول الدروس الأسبوعي في هذا اليوم.",
            icon = { Icon(Icons.Default.EventBusy, contentDescription = null, tint = AppColor.primary) }
        )
    }
}
