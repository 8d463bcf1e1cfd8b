/*
 * Loads the online exams a student can take, opens one exam's questions, submits answers and loads
 * past attempt results, turning each JSON reply into typed models held in Compose state. Each of
 * the four public methods owns its own loading flag, error text and data, so the screens driven by
 * them update independently. Every method follows the same path: raise its flag and clear its
 * error, launch a coroutine on viewModelScope, await an ApiManager call, clear the flag, then
 * either map the data object or pick an error message. Missing or malformed fields fall back to
 * defaults rather than failing the whole reply.
 */
package com.drarivan.waleedschool.ui.screens.onlineexam

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.drarivan.waleedschool.core.network.ApiManager
import com.drarivan.waleedschool.core.network.optArrayOrEmpty
import com.drarivan.waleedschool.core.network.optObjectOrNull
import com.drarivan.waleedschool.core.network.stringValueOrNull
import com.drarivan.waleedschool.core.network.toObjectList
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class TakeExamViewModel : ViewModel() {

    /**
     * Flag and error text for fetchExams; an empty error string means no error.
     */
    val isLoading: MutableState<Boolean> = mutableStateOf(false)
    val errorMessage: MutableState<String> = mutableStateOf("")
    /**
     * Not cleared when fetchExams starts, so a prior list stays in place during a reload and after
     * a failed one.
     */
    val exams: MutableState<List<TakeExamListItem>> = mutableStateOf<List<TakeExamListItem>>(emptyList())
    val isLoadingDetail: MutableState<Boolean> = mutableStateOf(false)
    val detailErrorMessage: MutableState<String> = mutableStateOf("")
    /**
     * Null while loading, after any failure, and before the first fetchExamDetail call.
     */
    val examDetail: MutableState<ExamDetail?> = mutableStateOf<ExamDetail?>(null)
    val isSubmitting: MutableState<Boolean> = mutableStateOf(false)
    val submitErrorMessage: MutableState<String> = mutableStateOf("")
    /**
     * Reset to null at the start of each submitAnswers, so an earlier submission's result is not
     * shown while a new one is in flight.
     */
    val submissionResult: MutableState<ExamSubmissionResult?> = mutableStateOf<ExamSubmissionResult?>(null)
    val isLoadingResult: MutableState<Boolean> = mutableStateOf(false)
    val resultErrorMessage: MutableState<String> = mutableStateOf("")
    /**
     * Emptied at the start of fetchResult; an empty list afterwards means either a failure or a
     * reply with no attempts, and resultErrorMessage tells the two apart.
     */
    val resultAttempts: MutableState<List<ExamAttemptResult>> = mutableStateOf<List<ExamAttemptResult>>(emptyList())

    fun fetchExams() {
        isLoading.value = true
        errorMessage.value = ""

        // The request and every state write after it run inside this coroutine, which is cancelled
        // when the ViewModel is cleared.
        viewModelScope.launch {
            try {
                val response = ApiManager.getTakeExams()
                // Cleared before parsing so the spinner stops even when the reply reports a
                // failure; the catch block clears it for thrown errors.
                isLoading.value = false
                val status = response.optBoolean("status", false)
                val data = response.optObjectOrNull("data")

                // Both a true status and a data object are needed; a reply with status true but no
                // data goes to the error branch and shows the server message or the default text.
                if (status && data != null) {
                    exams.value = data.optArrayOrEmpty("online_exams")
                        .toObjectList()
                        .mapIndexed { index, dict ->
                            val lastAttempt = dict.optObjectOrNull("lastAttempt")
                            // Missing IDs fall back to the item's position, e.g. the third exam
                            // without onlineExamID gets id "2". lastPassed stays null when there
                            // is no lastAttempt object, which keeps "never attempted" distinct
                            // from "failed".
                            TakeExamListItem(
                                id = dict.stringValueOrNull("onlineExamID") ?: index.toString(),
                                name = dict.stringValueOrNull("name") ?: "امتحان بدون عنوان",
                                description = dict.stringValueOrNull("description"),
                                subjectName = dict.stringValueOrNull("subject"),
                                duration = dict.stringValueOrNull("duration"),
                                startDateTime = dict.stringValueOrNull("startDateTime"),
                                endDateTime = dict.stringValueOrNull("endDateTime"),
                                passMark = dict.stringValueOrNull("passMark"),
                                retakeAllowed = boolValue(dict, "retakeAllowed"),
                                attempted = boolValue(dict, "attempted"),
                                lastObtainedMark = lastAttempt?.stringValueOrNull("obtainedMark"),
                                lastTotalMark = lastAttempt?.stringValueOrNull("totalMark"),
                                lastPercentage = lastAttempt?.stringValueOrNull("percentage"),
                                lastPassed = lastAttempt?.let { boolValue(it, "passed") }
                            )
                        }
                } else {
                    errorMessage.value = response.stringValueOrNull("message")
                        ?: "فشل في تحميل الامتحانات الإلكترونية"
                }
            } catch (e: Exception) {
                // Catches network errors and any JSONException thrown by boolValue during mapping;
                // the exception's message is appended to the error text.
                isLoading.value = false
                errorMessage.value = "خطأ في الاتصال: ${e.message}"
            }
        }
    }

    fun fetchExamDetail(onlineExamID: String) {
        isLoadingDetail.value = true
        detailErrorMessage.value = ""
        // Cleared up front so the screen does not show a previous exam's questions while another
        // one loads.
        examDetail.value = null

        viewModelScope.launch {
            try {
                val response = ApiManager.getTakeExamDetail(onlineExamID)
                isLoadingDetail.value = false
                val status = response.optBoolean("status", false)
                val data = response.optObjectOrNull("data")

                if (status && data != null) {
                    val examDict = data.optObjectOrNull("exam")
                    if (examDict == null) {
                        detailErrorMessage.value = "بيانات الامتحان غير مكتملة"
                        // Loading was already turned off above, so leaving here only shows the
                        // incomplete-data error.
                        return@launch
                    }

                    // Questions and their options both fall back to their position when IDs are
                    // missing; an option with no name gets an empty string, while img stays null.
                    val questions = data.optArrayOrEmpty("questions")
                        .toObjectList()
                        .mapIndexed { index, qDict ->
                            val options = qDict.optArrayOrEmpty("options")
                                .toObjectList()
                                .mapIndexed { optIndex, optDict ->
                                    ExamQuestionOption(
                                        id = optDict.stringValueOrNull("optionID")
                                            ?: optIndex.toString(),
                                        name = optDict.stringValueOrNull("name") ?: "",
                                        img = optDict.stringValueOrNull("img")
                                    )
                                }
                            // typeNumber defaults to 1 when it is absent or not numeric, e.g.
                            // "abc" gives 1, so every question carries an integer type.
                            ExamQuestion(
                                id = qDict.stringValueOrNull("questionID") ?: index.toString(),
                                typeNumber = qDict.stringValueOrNull("typeNumber")?.toIntOrNull() ?: 1,
                                questionText = qDict.stringValueOrNull("question") ?: "",
                                mark = qDict.stringValueOrNull("mark"),
                                options = options
                            )
                        }

                    // Numbers arrive as strings and are parsed here: a non-numeric duration
                    // becomes null, and a non-numeric totalQuestion becomes 0. Class and section
                    // are read from data, not from the exam object.
                    examDetail.value = ExamDetail(
                        onlineExamID = examDict.stringValueOrNull("onlineExamID") ?: onlineExamID,
                        name = examDict.stringValueOrNull("name") ?: "امتحان",
                        instruction = examDict.stringValueOrNull("instruction"),
                        durationMinutes = examDict.stringValueOrNull("duration")?.toIntOrNull(),
                        totalQuestion = examDict.stringValueOrNull("totalQuestion")?.toIntOrNull() ?: 0,
                        totalMark = examDict.stringValueOrNull("totalMark"),
                        className = data.stringValueOrNull("class"),
                        sectionName = data.stringValueOrNull("section"),
                        questions = questions
                    )
                } else {
                    // friendlyReasonMessage never returns null, so whenever a reason is present
                    // the server's message is ignored; e.g. an unlisted reason such as "locked"
                    // shows the generic failure text. The message field is used only when reason
                    // is absent.
                    val reason = response.stringValueOrNull("reason")
                    detailErrorMessage.value = reason?.let { friendlyReasonMessage(it) }
                        ?: (response.stringValueOrNull("message") ?: "تعذّر فتح الامتحان")
                }
            } catch (e: Exception) {
                isLoadingDetail.value = false
                detailErrorMessage.value = "خطأ في الاتصال: ${e.message}"
            }
        }
    }

    /**
     * answerPayload is handed to ApiManager as given; the caller builds its layout.
     */
    fun submitAnswers(onlineExamID: String, answerPayload: JSONObject) {
        isSubmitting.value = true
        submitErrorMessage.value = ""
        submissionResult.value = null

        viewModelScope.launch {
            try {
                val response = ApiManager.submitTakeExam(onlineExamID, answerPayload)
                isSubmitting.value = false
                val status = response.optBoolean("status", false)
                val data = response.optObjectOrNull("data")

                if (status && data != null) {
                    // When showResult is false every score field is set to null, so marks the
                    // server withholds are not shown even if the reply carries them.
                    val showResult = boolValue(data, "showResult")
                    submissionResult.value = ExamSubmissionResult(
                        attempt = data.stringValueOrNull("attempt"),
                        totalQuestion = data.stringValueOrNull("totalQuestion"),
                        totalAnswer = data.stringValueOrNull("totalAnswer"),
                        showResult = showResult,
                        correctAnswer = if (showResult) data.stringValueOrNull("correctAnswer") else null,
                        totalMark = if (showResult) data.stringValueOrNull("totalMark") else null,
                        obtainedMark = if (showResult) data.stringValueOrNull("obtainedMark") else null,
                        percentage = if (showResult) data.stringValueOrNull("percentage") else null,
                        passed = if (showResult) boolValue(data, "passed") else null
                    )
                } else {
                    val reason = response.stringValueOrNull("reason")
                    submitErrorMessage.value = reason?.let { friendlyReasonMessage(it) }
                        ?: (response.stringValueOrNull("message") ?: "فشل تقديم الإجابات")
                }
            } catch (e: Exception) {
                isSubmitting.value = false
                submitErrorMessage.value = "خطأ في الاتصال: ${e.message}"
            }
        }
    }

    fun fetchResult(onlineExamID: String) {
        isLoadingResult.value = true
        resultErrorMessage.value = ""
        resultAttempts.value = emptyList()

        viewModelScope.launch {
            try {
                val response = ApiManager.getTakeExamResult(onlineExamID)
                isLoadingResult.value = false
                val status = response.optBoolean("status", false)
                val data = response.optObjectOrNull("data")

                if (status && data != null) {
                    // Each attempt's passed defaults to false when missing, unlike lastPassed in
                    // the exam list, which can be null.
                    resultAttempts.value = data.optArrayOrEmpty("attempts")
                        .toObjectList()
                        .mapIndexed { index, dict ->
                            ExamAttemptResult(
                                id = dict.stringValueOrNull("examtimeID") ?: index.toString(),
                                time = dict.stringValueOrNull("time"),
                                totalQuestion = dict.stringValueOrNull("totalQuestion"),
                                totalAnswer = dict.stringValueOrNull("totalAnswer"),
                                correctAnswer = dict.stringValueOrNull("correctAnswer"),
                                totalMark = dict.stringValueOrNull("totalMark"),
                                obtainedMark = dict.stringValueOrNull("obtainedMark"),
                                percentage = dict.stringValueOrNull("percentage"),
                                passed = boolValue(dict, "passed")
                            )
                        }
                } else {
                    val reason = response.stringValueOrNull("reason")
                    resultErrorMessage.value = reason?.let { friendlyReasonMessage(it) }
                        ?: (response.stringValueOrNull("message") ?: "تعذّر تحميل النتيجة")
                }
            } catch (e: Exception) {
                isLoadingResult.value = false
                resultErrorMessage.value = "خطأ في الاتصال: ${e.message}"
            }
        }
    }

    // Accepts a JSON boolean, the strings "1"/"true", or the number 1; anything else is false.
    @Throws(JSONException::class)
    private fun boolValue(json: JSONObject, key: String): Boolean {
        // Absent keys and JSON null both return false before get() is reached, so get() is only
        // called for a key that holds a value.
        if (!json.has(key) || json.isNull(key)) return false
        // Strings are compared exactly apart from case, so "TRUE" reads as true, while " 1" with a
        // space or "yes" reads as false.
        return when (val value = json.get(key)) {
            is Boolean -> value
            is String -> value == "1" || value.equals("true", ignoreCase = true)
            is Int -> value == 1
            else -> false
        }
    }

    /**
     * Maps the server's reason codes to Arabic messages for the user; any unknown code, and null,
     * falls to the generic text.
     */
    private fun friendlyReasonMessage(reason: String?): String = when (reason) {
        "already_taken" -> "لقد قدّمت هذا الامتحان مسبقاً، ولا يُسمح بإعادة التقديم."
        "not_eligible" -> "هذا الامتحان غير متاح لك حالياً — إما غير منشور بعد أو غير مخصص لصفك/شعبتك."
        "wrong_subject" -> "هذا الامتحان مخصص لمادة لا تدرسها."
        "expired" -> "انتهى وقت هذا الامتحان."
        "upcoming" -> "لم يبدأ وقت هذا الامتحان بعد."
        "result_hidden" -> "نتيجة هذا الامتحان غير معلنة حالياً من قبل المدرسة."
        "not_student" -> "لا يوجد سجل طالب فعال لك في السنة الدراسية الحالية."
        "not_found" -> "هذا الامتحان غير موجود."
        else -> "تعذّر إتمام العملية."
    }
}
