/*
 * Shows the saved attempts for one online exam. The screen gets a TakeExamViewModel, reads its
 * loading flag, error message and attempt list as Compose state, and asks it to fetch results for
 * the given exam ID. It then picks one of four views: loading, error with retry, empty state, or a
 * scrolling list that draws each attempt with the summary card. The card colours and labels
 * everything by the attempt's passed flag and puts a dash in place of any null figure.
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.CheckCircle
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
import com.drarivan.waleedschool.ui.theme.AppColor

// ─────────────────────────────────────────────────────────────
//  Exam Result Screen
// ─────────────────────────────────────────────────────────────
@Composable
fun ExamResultScreen(onlineExamID: String) {
    // viewModel() returns the same instance for this owner across recompositions, so the fetched
    // state survives redraws.
    val vm: TakeExamViewModel = viewModel()
    // Delegated reads subscribe this composable to the state, so any change to these values
    // recomposes the screen.
    val isLoading by vm.isLoadingResult
    val errorMessage by vm.resultErrorMessage
    val attempts by vm.resultAttempts

    // Keyed on onlineExamID, so the fetch runs on first composition and again only when the ID
    // changes, not on every recomposition.
    LaunchedEffect(onlineExamID) { vm.fetchResult(onlineExamID) }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColor.background)
    ) {
        // Branch order sets priority: loading hides any error, and an error is checked before
        // emptiness, so a failed fetch with an empty list shows the error view rather than the
        // empty state.
        when {
            isLoading -> AppLoadingView("جاري تحميل النتائج...")

            // An empty string means no error. Retry calls fetchResult directly, outside the
            // effect.
            errorMessage.isNotEmpty() -> AppErrorView(
                message = errorMessage,
                onRetry = { vm.fetchResult(onlineExamID) }
            )

            attempts.isEmpty() -> AppEmptyStateView(
                title = "لا توجد محاولات سابقة لهذا الامتحان"
            )

            else -> LazyColumn(
                modifier = Modifier.fillMaxSize().padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                // One card per attempt, in the order the list holds them.
                items(attempts) { attempt ->
                    ExamResultSummaryCard(attempt = attempt)
                }
            }
        }
    }
}

/**
 * Lays out a top row with the pass or fail badge, the time and the mark, then a divider, then a
 * row of detail figures.
 */
@Composable
fun ExamResultSummaryCard(attempt: ExamAttemptResult) {
    AppCard {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // ناجح / راسب indicator
            Box(
                modifier = Modifier
                    .size(34.dp)
                    .background(
                        color = if (attempt.passed) AppColor.success.copy(alpha = 0.12f)
                        else AppColor.danger.copy(alpha = 0.12f),
                        shape = CircleShape
                    ),
                contentAlignment = Alignment.Center
            ) {
                // The description is null because the pass or fail text next to the icon already
                // carries the meaning.
                Icon(
                    imageVector = if (attempt.passed) Icons.Default.CheckCircle
                    else Icons.Default.Cancel,
                    contentDescription = null,
                    tint = if (attempt.passed) AppColor.success else AppColor.danger,
                    modifier = Modifier.size(18.dp)
                )
            }
            Spacer(Modifier.width(10.dp))
            // weight(1f) gives this column all the spare width, which pushes the mark to the row's
            // end; the mark shows as obtained over total, e.g. 18 and null give "18/-".
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = if (attempt.passed) "ناجح" else "راسب",
                    fontWeight = FontWeight.Bold,
                    fontSize = 14.sp,
                    color = if (attempt.passed) AppColor.success else AppColor.danger
                )
                // The time line is drawn only when the attempt has a time.
                attempt.time?.let {
                    Text(text = it, color = AppColor.textSecondary, fontSize = 11.sp)
                }
            }
            // الدرجة النهائية
            Text(
                text = "${attempt.obtainedMark ?: "-"}/${attempt.totalMark ?: "-"}",
                color = AppColor.primary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }

        Spacer(Modifier.height(10.dp))
        // The spacers on each side give the divider equal 10dp gaps.
        Divider()
        Spacer(Modifier.height(10.dp))

        // تفاصيل إضافية
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // A null percentage still keeps the percent sign, giving "-٪".
            Text(
                text = "النسبة: ${attempt.percentage ?: "-"}٪",
                color = AppColor.textSecondary, fontSize = 12.sp
            )
            Text(
                text = "الإجابات الصحيحة: ${attempt.correctAnswer ?: "-"}",
                color = AppColor.textSecondary, fontSize = 12.sp
            )
            // Answered over total questions, e.g. 8 answered of 10 gives "8/10".
            Text(
                text = "${attempt.totalAnswer ?: "-"}/${attempt.totalQuestion ?: "-"} مُجاب",
                color = AppColor.textSecondary, fontSize = 12.sp
            )
        }
    }
}
