/*
 * Renders the online exam list from TakeExamViewModel, picking one of four states (loading, error,
 * empty or the list) in that priority order. The screen asks the view model to fetch exams once on
 * entry and again on retry. Each row only reports the exam id upward through onTakeExam and
 * onViewResult, so navigation is left to the caller. TakeExamRow builds one card per
 * TakeExamListItem, hides optional fields when they are absent, and decides which action buttons
 * to show from attempted and retakeAllowed.
 */
package com.drarivan.waleedschool.ui.screens.onlineexam

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Laptop
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.drarivan.waleedschool.ui.components.AppCard
import com.drarivan.waleedschool.ui.components.AppEmptyStateView
import com.drarivan.waleedschool.ui.components.AppErrorView
import com.drarivan.waleedschool.ui.components.AppLoadingView
import com.drarivan.waleedschool.ui.components.PrimaryButton
import com.drarivan.waleedschool.ui.components.SecondaryButton
import com.drarivan.waleedschool.ui.theme.AppColor

/**
 * OnlineExamListScreen.
 * Shows available and completed online exams.
 * Supports taking, retaking and viewing the result of an exam.
 */
@Composable
fun OnlineExamListScreen(
    onTakeExam: (String) -> Unit,
    onViewResult: (String) -> Unit
) {
    // viewModel() ties the instance to the nearest ViewModelStoreOwner, so recompositions reuse
    // the same view model and its state instead of creating a new one.
    val viewModel: TakeExamViewModel = viewModel()
    val isLoading by viewModel.isLoading
    val errorMessage by viewModel.errorMessage
    val exams by viewModel.exams

    // Keyed on Unit, this runs once when the screen enters composition, not on every
    // recomposition. The retry button calls fetchExams again explicitly.
    LaunchedEffect(Unit) { viewModel.fetchExams() }

    Box(modifier = Modifier.fillMaxSize().background(AppColor.background), contentAlignment = Alignment.TopStart) {
        // Branch order matters. Loading hides any stale error, and an error takes priority over an
        // empty list. For example, a failed fetch with no exams shows the retry view, not the
        // empty message.
        when {
            isLoading -> AppLoadingView("جاري تحميل الامتحانات...")
            errorMessage.isNotEmpty() -> AppErrorView(message = errorMessage, onRetry = { viewModel.fetchExams() })
            exams.isEmpty() -> AppEmptyStateView(title = "لا توجد امتحانات إلكترونية متاحة حالياً")
            else -> {
                LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp)
                ) {
                    items(
                        count = exams.size,
                        key = ItemKeyLambda({ it.id }, exams),
                        contentType = ItemContentTypeLambda(DefaultContentTypeLambda.INSTANCE, exams),
                    ) { index ->
                        val exam = exams[index]
                        // Each callback captures that exam's id, so the caller receives the id
                        // rather than the list index.
                        TakeExamRow(
                            exam = exam,
                            onTakeExam = { onTakeExam(exam.id) },
                            onViewResult = { onViewResult(exam.id) }
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun TakeExamRow(
    exam: TakeExamListItem,
    onTakeExam: () -> Unit,
    onViewResult: () -> Unit
) {
    AppCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(modifier = Modifier.size(38.dp).background(AppColor.primary.copy(alpha = 0.1f), CircleShape), contentAlignment = Alignment.Center) {
                Icon(Icons.Filled.Laptop, null, modifier = Modifier.size(18.dp), tint = AppColor.primary)
            }
            Spacer(modifier = Modifier.width(10.dp))
            // weight(1f) gives the name column whatever width is left after the icon and the
            // badge, which pushes the badge to the row's end.
            Column(modifier = Modifier.weight(1f)) {
                Text(exam.name, color = AppColor.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                // takeIf drops both null and empty subject names, so an empty string produces no
                // blank Text line.
                exam.subjectName?.takeIf { it.isNotEmpty() }?.let { Text(it, color = AppColor.textSecondary, fontSize = 12.sp) }
            }
            // Status badge
            if (exam.attempted) {
                // lastPassed is nullable and compared with == true, so an attempted exam with a
                // null flag shows the red failed badge.
                val passed = exam.lastPassed == true
                val label = if (passed) "ناجح" else "راسب"
                val color = if (passed) AppColor.success else AppColor.danger
                Text(label, modifier = Modifier.background(color.copy(alpha = 0.1f), RoundedCornerShape(50)).padding(horizontal = 10.dp, vertical = 4.dp), color = color, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
        }

        // The spacer sits inside let, so no gap is left when the description is null or empty.
        exam.description?.takeIf { it.isNotEmpty() }?.let {
            Spacer(modifier = Modifier.height(8.dp))
            Text(it, color = AppColor.textSecondary, fontSize = 13.sp, maxLines = 2)
        }

        Spacer(modifier = Modifier.height(8.dp))
        Divider()
        Spacer(modifier = Modifier.height(8.dp))

        // SpaceBetween puts the duration at the start and the pass mark at the end. If only one of
        // them is present, it sits at the start.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            exam.duration?.let {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Filled.Timer, null, modifier = Modifier.size(13.dp), tint = AppColor.primary)
                    Spacer(modifier = Modifier.width(3.dp))
                    Text("$it دقيقة", color = AppColor.primary, fontSize = 12.sp)
                }
            }
            exam.passMark?.let { Text("درجة النجاح: $it", color = AppColor.textSecondary, fontSize = 12.sp) }
        }

        // Show last result summary
        if (exam.attempted && exam.lastObtainedMark != null) {
            Spacer(modifier = Modifier.height(6.dp))
            // Missing totals print as a dash. For example, obtained 18, total null and percentage
            // 90 give "آخر نتيجة: 18/- (90٪)".
            val summary = "آخر نتيجة: ${exam.lastObtainedMark}/${exam.lastTotalMark ?: "-"} (${exam.lastPercentage ?: "-"}٪)"
            Text(summary, color = AppColor.textSecondary, fontSize = 12.sp, fontWeight = FontWeight.Medium)
        }

        Spacer(modifier = Modifier.height(12.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            // Not attempted shows only the start button. Attempted with retake allowed shows the
            // retake and result buttons side by side. Attempted without retake shows only the
            // result button, which then fills the row through its weight.
            if (!exam.attempted || exam.retakeAllowed) {
                PrimaryButton(text = if (exam.attempted) "إعادة التقديم" else "ابدأ الامتحان", onClick = onTakeExam, modifier = Modifier.weight(1f))
            }
            if (exam.attempted) {
                SecondaryButton(text = "عرض النتيجة", onClick = onViewResult, modifier = Modifier.weight(1f))
            }
        }
    }
}
