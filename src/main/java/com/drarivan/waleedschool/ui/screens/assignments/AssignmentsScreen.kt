/*
 * Shows the assignments tab in one of two modes, picked by the user type: a read-only list for
 * students or a per-class management view for teachers. The student path asks AssignmentsViewModel
 * for one list and lets each row open a detail screen by id. The teacher path first loads the
 * teaching scope (the classes), then loads assignments for the selected class. It also drives an
 * add/edit form sheet and a delete confirmation dialog through shared MutableState holders.
 * AssignmentRow and TeacherAssignmentRow draw the same card layout; the teacher version adds
 * owner-only actions.
 */
package com.drarivan.waleedschool.ui.screens.assignments

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Divider
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.drarivan.waleedschool.data.models.Assignment
import com.drarivan.waleedschool.ui.components.AppCard
import com.drarivan.waleedschool.ui.components.AppEmptyStateView
import com.drarivan.waleedschool.ui.components.AppErrorView
import com.drarivan.waleedschool.ui.components.AppLoadingView
import com.drarivan.waleedschool.ui.components.SecondaryButton
import com.drarivan.waleedschool.ui.navigation.UserType
import com.drarivan.waleedschool.ui.screens.common.DropdownPicker
import com.drarivan.waleedschool.ui.theme.AppColor

/**
 * Routes to one of the two content composables. The navigation callbacks are handed down
 * untouched, so each branch receives only the callback it can fire.
 */
@Composable
fun AssignmentsScreen(
    usertypeID: String,
    onOpenDetail: (String) -> Unit,
    onOpenSubmissions: (String, String) -> Unit
) {
    // Only a teacher gets the teacher view. Any other value, including an empty string, falls
    // through to the student list.
    if (usertypeID == UserType.TEACHER) {
        TeacherAssignmentsContent(onOpenSubmissions = onOpenSubmissions)
    } else {
        StudentAssignmentsContent(onOpenDetail = onOpenDetail)
    }
}

/**
 * Renders the student list from AssignmentsViewModel state. The view model is scoped to the
 * current ViewModelStoreOwner, so its state survives recomposition and configuration changes.
 */
@Composable
private fun StudentAssignmentsContent(onOpenDetail: (String) -> Unit) {
    // Reading through the `by` delegates subscribes this composable to each state, so any change
    // from the view model triggers recomposition.
    val viewModel: AssignmentsViewModel = viewModel()

    val isLoading by viewModel.isLoading
    val assignments by viewModel.assignments
    val errorMessage by viewModel.errorMessage

    // Keyed on Unit, so the fetch runs once each time this content enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        viewModel.fetchAssignments()
    }

    Box(
        modifier = Modifier.fillMaxSize().background(AppColor.background),
        contentAlignment = Alignment.TopStart
    ) {
        // Branch order sets priority. A loading flag hides any stale error or list, and an error
        // hides the list. For example, isLoading=false, errorMessage non-null and a non-empty list
        // still shows only the error view.
        when {
            isLoading -> AppLoadingView("جاري تحميل الواجبات...")
            // The `!!` relies on the null check in the branch condition just above. Retry calls
            // the same fetch as the initial effect.
            errorMessage != null -> AppErrorView(errorMessage!!, onRetry = { viewModel.fetchAssignments() })
            assignments.isEmpty() -> AppEmptyStateView("لا يوجد واجبات مدرسية مضافة حالياً")
            else -> {
                LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp)
                ) {
                    // Items are addressed by index into the current list snapshot. The content
                    // type and item content are built from that list, and the content lambda for
                    // each index comes from StudentAssignmentItemContent with onOpenDetail.
                    items(
                        count = assignments.size,
                        contentType = StudentAssignmentContentType(StudentAssignmentItemNull, assignments),
                    ) { index -> StudentAssignmentItemContent(assignments, onOpenDetail).invoke(this, index) }
                }
            }
        }
    }
}

/**
 * Draws one assignment card whose whole surface is clickable. Missing title and description fall
 * back to fixed placeholder text. The subject chip, deadline and creator are left out when their
 * values are absent.
 */
@Composable
internal fun AssignmentRow(
    assignment: Assignment,
    onClick: () -> Unit
) {
    AppCard(modifier = Modifier.clickable(onClick = onClick)) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            assignment.subject?.let {
                Text(
                    text = it,
                    color = AppColor.primary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.background(
                        AppColor.primary.copy(alpha = 0.1f),
                        RoundedCornerShape(6.dp)
                    ).padding(horizontal = 8.dp, vertical = 4.dp)
                )
            }
            // The weighted spacer takes all free width, which pushes the title to the far end of
            // the row from the subject chip.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = assignment.title ?: "بدون عنوان",
                color = AppColor.textPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }

        Spacer(modifier = Modifier.height(10.dp))

        // Capped at two lines, so long descriptions are truncated in the list and only summarised
        // here.
        Text(
            text = assignment.description ?: "لا يوجد تفاصيل إضافية.",
            color = AppColor.textSecondary,
            fontSize = 14.sp,
            maxLines = 2
        )

        Spacer(modifier = Modifier.height(8.dp))
        Divider()
        Spacer(modifier = Modifier.height(8.dp))

        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            assignment.deadlinedate?.let {
                Icon(
                    Icons.Filled.CalendarMonth,
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    tint = AppColor.danger.copy(alpha = 0.85f)
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = "آخر موعد: $it",
                    color = AppColor.danger.copy(alpha = 0.85f),
                    fontSize = 11.sp
                )
            }

            Spacer(modifier = Modifier.weight(1f))

            // The elvis only falls back when createUsername is null, not when it is empty. With
            // createUsername="" and teacherName="A", creatorName is "" and the check below hides
            // the creator row entirely.
            val creatorName = assignment.createUsername ?: assignment.teacherName
            if (!creatorName.isNullOrEmpty()) {
                Icon(
                    Icons.Filled.Person,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = AppColor.textSecondary
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = creatorName,
                    color = AppColor.textSecondary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }
}

// ---------------- TEACHER VERSION ------------------

@Composable
private fun TeacherAssignmentsContent(
    onOpenSubmissions: (String, String) -> Unit
) {
    // The teacher screen keeps its own view model instance, separate from the student one. This
    // call returns the same instance across recompositions.
    val teacherViewModel: TeacherAssignmentViewModel = viewModel()

    // The raw MutableState holders are kept as well as the delegates, because the row content and
    // dialog actions below take the holders and write to them directly. Those writes are what this
    // composable sees through its delegates.
    val selectedClassIdState = remember { mutableStateOf("") }
    var selectedClassId by selectedClassIdState
    val showingAddFormState = remember { mutableStateOf(false) }
    var showingAddForm by showingAddFormState
    val editingAssignmentState = remember { mutableStateOf<Assignment?>(null) }
    var editingAssignment by editingAssignmentState
    // deleteTargetState has no local delegate. It is only passed on, to the row content that sets
    // it and to the confirm action that consumes it.
    val deleteTargetState = remember { mutableStateOf<Assignment?>(null) }
    val showDeleteConfirmState = remember { mutableStateOf(false) }
    val showDeleteConfirm by showDeleteConfirmState

    // Scope state and assignment state are tracked separately, so the class picker can stay
    // visible while one class's assignments load or fail.
    val scope by teacherViewModel.scope
    val isLoadingScope by teacherViewModel.isLoadingScope
    val scopeErrorMessage by teacherViewModel.scopeErrorMessage

    val isLoadingAssignments by teacherViewModel.isLoadingAssignments
    val assignmentsErrorMessage by teacherViewModel.assignmentsErrorMessage
    val classAssignments by teacherViewModel.classAssignments

    // Loads the class list once when the teacher content enters composition.
    LaunchedEffect(Unit) {
        teacherViewModel.fetchScope()
    }

    // Re-runs whenever the selected class changes. The initial empty id is skipped, so nothing is
    // fetched until a class exists.
    LaunchedEffect(selectedClassId) {
        if (selectedClassId.isNotEmpty()) {
            teacherViewModel.fetchAssignments(selectedClassId)
        }
    }

    // Preselect the first class once the teaching scope arrives
    LaunchedEffect(scope) {
        // This guard only fills an empty selection and never overrides a class the teacher already
        // picked. Setting it here restarts the effect above, so the first class's assignments load
        // without user action.
        if (selectedClassId.isEmpty() && scope.isNotEmpty()) {
            selectedClassId = scope.first().id
        }
    }

    Box(
        modifier = Modifier.fillMaxSize().background(AppColor.background),
        contentAlignment = Alignment.TopStart
    ) {
        Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            if (scope.isNotEmpty()) {
                // Falls back to a prompt label when the selected id matches no class in the scope,
                // for example before preselection runs.
                val currentScopeName = scope.firstOrNull { it.id == selectedClassId }?.name ?: "اختر صفاً"
                DropdownPicker(
                    label = "عرض واجبات صف",
                    options = scope,
                    selectedLabel = currentScopeName,
                    displayName = TeacherScopeNameSelector,
                    onSelect = { selectedClassId = it.id },
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
                )
            }

            // Weighted, so the list area fills the height left under the picker, and the floating
            // button can overlay its bottom corner.
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                when {
                    // The loading view only replaces the content while no scope is known. A scope
                    // refetch with classes already loaded keeps showing the current list.
                    isLoadingScope && scope.isEmpty() -> {
                        AppLoadingView("جاري تحميل صفوفك...")
                    }
                    // The error messages here are non-null strings, so an empty string means "no
                    // error" in this branch and in the assignments error branch.
                    scopeErrorMessage.isNotEmpty() -> {
                        AppErrorView(scopeErrorMessage, onRetry = { teacherViewModel.fetchScope() })
                    }
                    scope.isEmpty() -> {
                        AppEmptyStateView(
                            title = "لا توجد صفوف ضمن نطاق تدريسك",
                            message = "تأكّد أن جدولك الدراسي معبّأ، أو راجع إدارة المدرسة."
                        )
                    }
                    // The assignment states are only reached once a scope exists. A scope problem
                    // therefore always wins over an assignment loading or error state.
                    isLoadingAssignments -> {
                        AppLoadingView("جاري تحميل الواجبات...")
                    }
                    assignmentsErrorMessage.isNotEmpty() -> {
                        AppErrorView(assignmentsErrorMessage, onRetry = { teacherViewModel.fetchAssignments(selectedClassId) })
                    }
                    classAssignments.isEmpty() -> {
                        AppEmptyStateView(
                            title = "لا توجد واجبات لهذا الصف بعد",
                            message = "اضغط على زر الإضافة لإنشاء واجب جديد."
                        )
                    }
                    else -> {
                        LazyColumn(
                            modifier = Modifier.fillMaxSize().padding(16.dp),
                            verticalArrangement = Arrangement.spacedBy(14.dp),
                            contentPadding = PaddingValues(bottom = 70.dp)
                        ) {
                            // Each row gets every state holder, so the per-row content can open
                            // the form for editing, open submissions for the selected class, or
                            // stage a delete. Those outcomes surface through the dialogs at the
                            // bottom of this composable.
                            items(
                                count = classAssignments.size,
                                contentType = TeacherAssignmentContentType(TeacherAssignmentItemNull, classAssignments),
                            ) { index ->
                                TeacherAssignmentItemContent(
                                    classAssignments, teacherViewModel, onOpenSubmissions, selectedClassIdState,
                                    editingAssignmentState, showingAddFormState, deleteTargetState, showDeleteConfirmState,
                                ).invoke(this, index)
                            }
                        }
                    }
                }
            }
        }

        // Clearing editingAssignment before opening the sheet makes it open as a fresh add form
        // rather than reusing the last edited item. The colour dims while no class is selected.
        FloatingActionButton(
            onClick = {
                editingAssignment = null
                showingAddForm = true
            },
            containerColor = if (selectedClassId.isEmpty()) AppColor.textSecondary.copy(alpha = 0.35f) else AppColor.primary,
            modifier = Modifier.align(Alignment.BottomStart).padding(20.dp)
        ) {
            Icon(Icons.Filled.Add, contentDescription = "إضافة واجب")
        }
    }

    // The sheet receives the current class as its preselection. After a save, the list for that
    // class is refetched, and only when a class id is set.
    if (showingAddForm) {
        TeacherAssignmentFormSheet(
            teacherViewModel = teacherViewModel,
            preselectedClassID = selectedClassId,
            editingAssignment = editingAssignment,
            onDismiss = { showingAddForm = false },
            onSaved = { if(selectedClassId.isNotEmpty()) teacherViewModel.fetchAssignments(selectedClassId) }
        )
    }

    // The dialog is driven by showDeleteConfirmState, which the row content sets. Dismissing by
    // tapping outside and the cancel button use the same action type built on that holder.
    if (showDeleteConfirm) {
        // The confirm action receives the view model, the dialog flag, the staged target and the
        // class holder, so it works on whatever those holders contain at the moment it is tapped.
        AlertDialog(
            onDismissRequest = DismissDeleteConfirmAction(showDeleteConfirmState),
            title = { Text("حذف الواجب", fontWeight = FontWeight.Bold) },
            text = { Text("هل أنت متأكد من رغبتك في حذف هذا الواجب نهائياً؟") },
            confirmButton = {
                TextButton(onClick = ConfirmDeleteAction(teacherViewModel, showDeleteConfirmState, deleteTargetState, selectedClassIdState)) {
                    Text("حذف", color = AppColor.danger, fontWeight = FontWeight.Bold)
                }
            },
            dismissButton = {
                TextButton(onClick = DismissDeleteConfirmAction(showDeleteConfirmState)) {
                    Text("إلغاء", color = AppColor.primary)
                }
            }
        )
    }
}

/**
 * Same card layout as AssignmentRow, but the card itself is not clickable. For owners, actions sit
 * in a bottom button row; for other assignments, a note replaces the actions.
 */
@Composable
internal fun TeacherAssignmentRow(
    assignment: Assignment,
    isOwner: Boolean,
    onViewSubmissions: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit
) {
    AppCard {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            assignment.subject?.let {
                Text(
                    text = it,
                    color = AppColor.primary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.background(
                        AppColor.primary.copy(alpha = 0.1f),
                        RoundedCornerShape(6.dp)
                    ).padding(horizontal = 8.dp, vertical = 4.dp)
                )
            }
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = assignment.title ?: "بدون عنوان",
                color = AppColor.textPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }

        Spacer(modifier = Modifier.height(10.dp))

        Text(
            text = assignment.description ?: "لا يوجد تفاصيل إضافية.",
            color = AppColor.textSecondary,
            fontSize = 14.sp,
            maxLines = 2
        )

        Spacer(modifier = Modifier.height(8.dp))
        Divider()
        Spacer(modifier = Modifier.height(8.dp))

        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            assignment.deadlinedate?.let {
                Icon(
                    Icons.Filled.CalendarMonth,
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    tint = AppColor.danger.copy(alpha = 0.85f)
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = "آخر موعد: $it",
                    color = AppColor.danger.copy(alpha = 0.85f),
                    fontSize = 11.sp
                )
            }

            Spacer(modifier = Modifier.weight(1f))

            val creatorName = assignment.createUsername ?: assignment.teacherName

            // Owners do not see the creator name, since the action row below already marks the
            // card as theirs. For others it follows the same null-then-empty rule as the student
            // card.
            if (!isOwner && !creatorName.isNullOrEmpty()) {
                Icon(
                    Icons.Filled.Person,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = AppColor.textSecondary
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = creatorName,
                    color = AppColor.textSecondary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }

        // isOwner is decided by the caller. This composable only switches between the action row
        // and the read-only note.
        if (isOwner) {
            Spacer(modifier = Modifier.height(8.dp))
            Divider()
            Spacer(modifier = Modifier.height(8.dp))

            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // The weight lets the submissions button take the width left after the two fixed
                // 40dp icon buttons and the 10dp gaps.
                SecondaryButton(
                    text = "عرض التسليمات",
                    onClick = onViewSubmissions,
                    modifier = Modifier.weight(1f)
                )

                IconButton(
                    onClick = onEdit,
                    modifier = Modifier.size(40.dp).background(AppColor.primary.copy(alpha = 0.08f), CircleShape)
                ) {
                    Icon(Icons.Filled.Edit, contentDescription = "تعديل", tint = AppColor.primary, modifier = Modifier.size(16.dp))
                }

                IconButton(
                    onClick = onDelete,
                    modifier = Modifier.size(40.dp).background(AppColor.danger.copy(alpha = 0.08f), CircleShape)
                ) {
                    Icon(Icons.Filled.Delete, contentDescription = "حذف", tint = AppColor.danger, modifier = Modifier.size(16.dp))
                }
            }
        } else {
            // The non-owner branch uses a smaller gap and no divider, so these cards end closer to
            // the footer text.
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = "لا يمكنك تعديل هذا الواجب لأنه من إنشاء معلّم آخر أو الإدارة",
                color = AppColor.textSecondary,
                fontSize = 11.sp
            )
        }
    }
}
