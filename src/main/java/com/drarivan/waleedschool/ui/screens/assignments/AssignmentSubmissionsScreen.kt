/*
 * Shows the submissions for one assignment in one class as a loading view, an error view with
 * retry, an empty-state message or a scrolling list of cards. The screen reads three observable
 * states from the view model, and a launched effect asks it to fetch submissions whenever either
 * id changes.
 */
package com.drarivan.waleedschool.ui.screens.assignments

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.drarivan.waleedschool.ui.components.AppCard
import com.drarivan.waleedschool.ui.components.AppEmptyStateView
import com.drarivan.waleedschool.ui.components.AppErrorView
import com.drarivan.waleedschool.ui.components.AppLoadingView
import com.drarivan.waleedschool.ui.theme.AppColor

@Composable
fun AssignmentSubmissionsScreen(
    assignmentID: String,
    classesID: String,
) {
    // viewModel() returns the instance scoped to the current ViewModelStoreOwner, so fetched
    // results survive recomposition.
    val viewModel: TeacherAssignmentViewModel = viewModel()
    val context = LocalContext.current
    val isLoading by viewModel.isLoadingSubmissions
    val error by viewModel.submissionsErrorMessage
    val submissions by viewModel.submissions

    // Keyed on both ids, so the fetch reruns only when one of them changes, not on every
    // recomposition.
    LaunchedEffect(assignmentID, classesID) {
        viewModel.fetchSubmissions(assignmentID, classesID)
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColor.background),
        contentAlignment = Alignment.TopStart
    ) {
        // Branch order sets priority: loading beats an error, and an error beats an empty list, so
        // a failed fetch that leaves submissions empty shows the error view, not the empty state.
        when {
            isLoading -> AppLoadingView(message = "جاري تحميل التسليمات...")
            // Retry calls the same fetch directly rather than through the effect.
            error.isNotEmpty() -> AppErrorView(message = error, onRetry = { viewModel.fetchSubmissions(assignmentID, classesID) })
            submissions.isEmpty() -> AppEmptyStateView(title = "لا توجد تسليمات بعد", message = "لم يقم أي طالب برفع إجابته على هذا الواجب حتى الآن.")
            else -> LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // No key is given, so list items are tracked by position.
                items(submissions) { item ->
                    AppCard { with(AssignmentSubmissionCardContent(item, context)) { Content() } }
                }
            }
        }
    }
}
