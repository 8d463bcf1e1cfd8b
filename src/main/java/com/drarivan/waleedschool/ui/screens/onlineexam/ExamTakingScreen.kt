/*
 * Loads one online exam by id through TakeExamViewModel, collects answers in two maps kept on the
 * screen, and sends them as one JSON object on submit. Inside the column the when picks the first
 * match in order: loading, load error, submission result, then the exam form, so once a result
 * exists it replaces the form. The maps are remembered: they survive recomposition but are lost
 * when the screen leaves composition.
 */
package com.drarivan.waleedschool.ui.screens.onlineexam

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.drarivan.waleedschool.core.AppConfig
import com.drarivan.waleedschool.ui.components.AppCard
import com.drarivan.waleedschool.ui.components.AppErrorView
import com.drarivan.waleedschool.ui.components.AppLoadingView
import com.drarivan.waleedschool.ui.components.PrimaryButton
import com.drarivan.waleedschool.ui.theme.AppColor
import org.json.JSONArray
import org.json.JSONObject

/**
 * Takes an online exam: one card a question (1 single choice, 2 multiple choice, 3 fill-in), then
 * the submission's result. The answer payload is keyed by questionID: the chosen optionIDs for
 * choices, {optionID: typed text} for a fill-in.
 */
@Composable
fun ExamTakingScreen(onlineExamId: String, onExamSubmitted: () -> Unit) {
    val viewModel: TakeExamViewModel = viewModel()
    val detail by viewModel.examDetail
    val result by viewModel.submissionResult
    // Picked option ids per question id for choice questions; a question with no entry reads as
    // nothing picked through orEmpty.
    val chosen = remember { mutableStateMapOf<String, Set<String>>() }
    // Keyed by option id rather than question id, because a fill-in question gets one text field
    // per option.
    val typed = remember { mutableStateMapOf<String, String>() }

    // Keyed on the id, so the exam is fetched again if the screen is shown for another exam.
    LaunchedEffect(onlineExamId) { viewModel.fetchExamDetail(onlineExamId) }

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        // Copying the delegated states into locals lets the when branches below smart-cast them to
        // non-null.
        val exam = detail
        val submitted = result
        when {
            viewModel.isLoadingDetail.value -> AppLoadingView("جاري تحميل الامتحان...")
            viewModel.detailErrorMessage.value.isNotEmpty() -> AppErrorView(viewModel.detailErrorMessage.value, onRetry = { viewModel.fetchExamDetail(onlineExamId) })
            submitted != null -> AppCard {
                Text("تم تقديم الإجابات", color = AppColor.success, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                // A null attempt or count prints "-" instead of "null".
                Text("المحاولة رقم ${submitted.attempt ?: "-"}", color = AppColor.textSecondary, fontSize = 13.sp)
                Text("أجبت عن ${submitted.totalAnswer ?: "-"} من ${submitted.totalQuestion ?: "-"} سؤالاً", color = AppColor.textPrimary, fontSize = 14.sp)
                // With showResult false the marks, percentage and pass state stay hidden and only
                // a note is shown.
                if (submitted.showResult) {
                    Text("الدرجة: ${submitted.obtainedMark}/${submitted.totalMark} (${submitted.percentage}٪)", color = AppColor.primary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    Text("الإجابات الصحيحة: ${submitted.correctAnswer}", color = AppColor.textSecondary, fontSize = 13.sp)
                    // Comparing with true makes a null passed show the fail text and colour.
                    Text(if (submitted.passed == true) "ناجح" else "راسب", color = if (submitted.passed == true) AppColor.success else AppColor.danger, fontWeight = FontWeight.Bold)
                } else {
                    Text("النتيجة غير معلنة حالياً", color = AppColor.textSecondary, fontSize = 13.sp)
                }
                PrimaryButton("العودة إلى الامتحانات", onClick = onExamSubmitted, modifier = Modifier.padding(top = 12.dp))
            }
            exam != null -> {
                AppCard {
                    Text(exam.name, color = AppColor.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    // listOfNotNull drops missing parts; with durationMinutes 30 and totalMark
                    // null, the line joins class, section, duration and question count with
                    // bullets and leaves out the mark.
                    Text(
                        listOfNotNull(exam.className, exam.sectionName, exam.durationMinutes?.let { "$it دقيقة" }, "${exam.totalQuestion} أسئلة", exam.totalMark?.let { "$it درجة" })
                            .joinToString(" • "),
                        color = AppColor.primary, fontSize = 12.sp
                    )
                    exam.instruction?.let { Text(it, Modifier.padding(top = 6.dp), color = AppColor.textSecondary, fontSize = 13.sp) }
                }
                exam.questions.forEachIndexed { index, question ->
                    AppCard {
                        // index is zero-based, so the first question shows as 1.
                        Text("${index + 1}. ${question.questionText}", color = AppColor.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                        question.mark?.let { Text("$it درجة", color = AppColor.textSecondary, fontSize = 11.sp) }
                        question.options.forEach { option ->
                            if (question.typeNumber == 3) {
                                OutlinedTextField(
                                    value = typed[option.id] ?: "",
                                    onValueChange = { typed[option.id] = it },
                                    label = { Text(option.name) },
                                    singleLine = true,
                                    modifier = Modifier.fillMaxWidth().padding(top = 6.dp)
                                )
                            } else {
                                // Reading chosen here subscribes this composition to it, so each
                                // change recomposes the row and the pick lambda is rebuilt with a
                                // fresh picked value.
                                val picked = option.id in chosen[question.id].orEmpty()
                                val pick = {
                                    chosen[question.id] = when {
                                        // Any type other than 2 replaces the set with this option;
                                        // type 2 toggles it. With {a}, tapping b on type 2 gives
                                        // {a, b} and tapping a then gives {b}; on type 1 tapping b
                                        // gives {b}.
                                        question.typeNumber != 2 -> setOf(option.id)
                                        picked -> chosen[question.id].orEmpty() - option.id
                                        else -> chosen[question.id].orEmpty() + option.id
                                    }
                                }
                                Row(Modifier.fillMaxWidth().clickable(onClick = pick), verticalAlignment = Alignment.CenterVertically) {
                                    // The box gets a null handler, so the row's clickable is the
                                    // only click target and tapping the box or the text does the
                                    // same.
                                    if (question.typeNumber == 2) Checkbox(picked, onCheckedChange = null) else RadioButton(picked, onClick = null)
                                    Text(option.name, Modifier.weight(1f).padding(start = 8.dp), color = AppColor.textPrimary, fontSize = 14.sp)
                                    // A null URL from buildFileUrl shows no image.
                                    AppConfig.buildFileUrl(option.img)?.let { AsyncImage(it, option.name, Modifier.size(56.dp)) }
                                }
                            }
                        }
                    }
                }
                // The form stays on screen after a failed submit, so the kept answers can be sent
                // again.
                if (viewModel.submitErrorMessage.value.isNotEmpty()) {
                    Text(viewModel.submitErrorMessage.value, color = AppColor.danger, fontSize = 13.sp)
                }
                // Each question gets an entry even if unanswered: an empty array for a choice
                // question, an empty string for each option of a fill-in. A type 2 question q1
                // with o1 then o3 picked sends "q1": ["o1","o3"].
                PrimaryButton("تقديم الإجابات", isLoading = viewModel.isSubmitting.value, onClick = {
                    val answers = JSONObject()
                    exam.questions.forEach { question ->
                        answers.put(
                            question.id,
                            if (question.typeNumber == 3) JSONObject().apply { question.options.forEach { put(it.id, typed[it.id] ?: "") } }
                            else JSONArray(chosen[question.id].orEmpty().toList())
                        )
                    }
                    viewModel.submitAnswers(exam.onlineExamID, answers)
                })
            }
        }
    }
}
