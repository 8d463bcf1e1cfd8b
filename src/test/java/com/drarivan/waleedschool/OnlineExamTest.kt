/*
 * Exercises the student's online exams: the list, taking an exam with each question kind, and the
 * refusals for an ended exam or an unpublished result. openExams signs in and waits for the first
 * exam, so every test starts on a loaded list.
 */
package com.drarivan.waleedschool

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test

class OnlineExamTest : AppTest() {
    private fun openExams() {
        signIn("sara", "student123")
        openFromMenu("الامتحانات الإلكترونية")
        waitFor("اختبار الكسور القصير")
    }

    @Test fun theListShowsEachExamWithItsSubjectDurationAndPassMark() {
        openExams()
        compose.onNodeWithText("مراجعة العلوم").assertExists()
        compose.onNodeWithText("20 دقيقة").assertExists()
        compose.onNodeWithText("درجة النجاح: 60").assertExists()
        // All three exams in the list still offer a start button.
        assertEquals(3, compose.onAllNodes(hasText("ابدأ الامتحان")).fetchSemanticsNodes().size)
    }

    @Test fun aStudentAnswersEachKindOfQuestionSubmitsAndSeesTheGradedResult() {
        openExams()
        click("ابدأ الامتحان")
        waitFor("1. ما ناتج 1/2 + 1/4 ؟")
        click("3/4")
        click("2/4") // one of the two halves only: wrong
        // The fill-in answer is typed into the field that carries the blank's label.
        compose.onNode(hasSetTextAction() and hasText("الفراغ")).performTextInput("2")
        click("تقديم الإجابات")
        // 3 of 5 is 60%, and the result is expected to read as passed.
        waitFor("الدرجة: 3/5 (60٪)")
        compose.onNodeWithText("ناجح").assertExists()
        compose.onNodeWithText("أجبت عن 3 من 3 سؤالاً").assertExists()
        // The submitted answer maps each question ID to an array of chosen option IDs. A fill-in
        // question maps instead to an object from its option ID to the typed text.
        val answer = JSONObject(sentRequest("take_exam/submit").body.readUtf8()).getJSONObject("answer")
        assertEquals("""{"100":["501"],"101":["504"],"102":{"507":"2"}}""", answer.toString())

        click("العودة إلى الامتحانات")
        waitFor("آخر نتيجة: 3/5 (60٪)")
        click("عرض النتيجة")
        waitFor("النسبة: 60٪")
        compose.onNodeWithText("3/5").assertExists()
    }

    @Test fun refusalsShowWhyTheExamOrItsResultCanNotBeOpened() {
        openExams()
        // The third start button belongs to an exam whose time is over.
        click("ابدأ الامتحان", index = 2)
        waitFor("انتهى وقت هذا الامتحان.")
        pressBack()

        waitFor("مراجعة العلوم")
        click("ابدأ الامتحان", index = 1)
        waitFor("1. أي جزء من النبات يمتص الماء؟")
        click("الجذر")
        click("تقديم الإجابات")
        waitFor("النتيجة غير معلنة حالياً")
        click("العودة إلى الامتحانات")
        waitFor("عرض النتيجة")
        compose.onNodeWithText("آخر نتيجة", substring = true).assertDoesNotExist()
        // After submitting an exam whose result is withheld, its start button is gone, leaving
        // two. No last-result line is shown.
        assertEquals(2, compose.onAllNodes(hasText("ابدأ الامتحان")).fetchSemanticsNodes().size)
        click("عرض النتيجة")
        waitFor("نتيجة هذا الامتحان غير معلنة حالياً من قبل المدرسة.")
    }
}
