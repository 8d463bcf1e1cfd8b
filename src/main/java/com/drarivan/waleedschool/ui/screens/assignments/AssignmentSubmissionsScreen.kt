package com.drarivan.waleedschool.ui.screens.assignments

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.drarivan.waleedschool.ui.components.AppEmptyStateView
import com.drarivan.waleedschool.ui.components.AppErrorView
import com.drarivan.waleedschool.ui.components.AppLoadingView
import com.drarivan.waleedschool.ui.screens.common.FileOpener
import com.drarivan.waleedschool.ui.theme.AppColor

@Composable
fun AssignmentSubmissionsScreen(
    assignmentID: String,
    classesID: String,
) {
    // Scoped to the nearest ViewModelStoreOwner, so the fetched list survives recomposition and
    // configuration changes.
    val viewModel: TeacherAssignmentViewModel = viewModel()
    val context = LocalContext.current
    val isLoading by viewModel.isLoadingSubmissions
    val error by viewModel.submissionsErrorMessage
    val submissions by viewModel.submissions

    // Keyed on both IDs, so the fetch runs once on entry and again only when either ID changes,
    // not on every recomposition.
    LaunchedEffect(assignmentID, classesID) {
        viewModel.fetchSubmissions(assignmentID, classesID)
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColor.background),
        contentAlignment = Alignment.TopStart
    ) {
        // Order matters: loading hides everything else, then a non-empty error wins even if
        // earlier submissions are still held, and the empty state shows only when neither applies.
        when {
            isLoading -> AppLoadingView(message = "جاري تحميل التسليمات...")
            // Retry repeats the same fetch with the current IDs; the error clears only if the view
            // model resets it.
            error.isNotEmpty() -> AppErrorView(message = error, onRetry = { viewModel.fetchSubmissions(assignmentID, classesID) })
            submissions.isEmpty() -> AppEmptyStateView(title = "لا توجد تسليمات بعد", subtitle = "لم يقم أي طالب برفع إجابته على هذا الواجب حتى الآن.")
            else -> LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                items(submissions) { item ->
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        colors = CardDefaults.cardColors(containerColor = Color.White),
                        shape = RoundedCornerShape(14.dp),
                    ) {
                        Column(modifier = Modifier.padding(14.dp)) {
                            Text(
                                text = item.profiles?.name ?: "طالب",
                                style = com.drarivan.waleedschool.ui.theme.ArabicTypography.subHeadline.copy(fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold),
                                color = AppColor.darkText,
                            )
                            Text(
                                text = "تم الإرسال: ${WSDateFormatter.formatArabicDateTime(item.submittedAt)}",
                                style = com.drarivan.waleedschool.ui.theme.ArabicTypography.footnote,
                                color = AppColor.grayText,
                                modifier = Modifier.padding(top = 4.dp),
                            )
                            Text(
                                text = "الدرجة: ${item.grade ?: "—"}",
                                style = com.drarivan.waleedschool.ui.theme.ArabicTypography.footnote,
                                color = AppColor.primary,
                                modifier = Modifier.padding(top = 4.dp),
                            )
                            Button(
                                onClick = { FileOpener.open(context, "https://submissions.example/" + item.fileURL) },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(top = 10.dp)
                                    .height(44.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = AppColor.primary),
                                shape = RoundedCornerShape(10.dp),
                            ) {
                                Text("فتح ملف الطالب", color = Color.White, fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold)
                            }
                        }
                    }
                }
            }
        }
    }
}
