/*
 * Drives the assignments screens end to end against the test server, signing in as a student or
 * the teacher account and reaching the list through the drawer. The tests cover listing and
 * opening assignments, uploading an answer from a file picker or the camera, edit and delete shown
 * only for the teacher's own assignments, switching class, and server validation on add. Several
 * of them check both the screen and the raw request that reached the server.
 */
package com.drarivan.waleedschool

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AssignmentsTest : AppTest() {
    /**
     * Waiting for a known title makes sure the list has loaded before any assertion runs.
     */
    private fun openAssignments(username: String, password: String, first: String) {
        signIn(username, password)
        openFromMenu("الواجبات المدرسية")
        waitFor(first)
    }

    /**
     * Reads the next activity started through the application context, such as the view intent
     * from opening an attachment; each call consumes that activity.
     */
    private fun startedActivity(): Intent =
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity

    @Test fun studentListsOwnClassAssignmentsAndOpensOneWithItsAttachment() {
        openAssignments("sara", "student123", "تمارين الكسور")
        compose.onNodeWithText("تقرير عن النباتات").assertExists()
        // The student sees only its own class's assignments; this one appears for the teacher only
        // after switching to the other class.
        compose.onNodeWithText("قصيدة الوطن").assertDoesNotExist()
        compose.onNodeWithText("آخر موعد: 25-12-2026").assertExists()
        click("تمارين الكسور")
        waitFor("حل تمارين الصفحة 45 من كتاب الرياضيات.")
        compose.onNodeWithText("لم ترسل إجابة بعد").assertExists()
        click("تمارين الكسور.pdf")
        // Opening the attachment starts an activity whose data is the file path joined to the base
        // URL that AppTest set before launch.
        assertEquals(System.getProperty("school.baseUrl") + "/uploads/images/fractions.pdf", startedActivity().dataString)
    }

    @Test fun studentSendsAnAnswerFromAFileAndTheTeacherOpensItAmongTheSubmissions() {
        openAssignments("sara", "student123", "تمارين الكسور")
        click("تمارين الكسور")
        click("رفع الإجابة")
        click("اختيار ملف أو مستند")
        val answer = File.createTempFile("answer", ".txt").apply { writeText("my answer") }
        // Answers the picker with a file URI; the temp file's name is then expected as the sent
        // answer.
        answerStartedActivity(Intent().setData(Uri.fromFile(answer)))
        waitFor("تم رفع الإجابة")
        click("حسناً")
        waitFor(answer.name)
        compose.onNodeWithText("تحديث الإجابة").assertExists()

        // Signing out and in as the teacher within one test makes the answer uploaded above the
        // one the teacher opens.
        openFromMenu("تسجيل الخروج")
        openAssignments("teacher", "teacher123", "تمارين الكسور")
        click("عرض التسليمات")
        waitFor("سارة خالد")
        compose.onNodeWithText("رقم القيد: 2024-043").assertExists() // لينا's earlier answer
        click(answer.name)
        val chooser = startedActivity()
        // Opening a submission starts a chooser wrapping a view intent; reading its URL must
        // return the uploaded text, which proves the file went to the server and back.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val view = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("my answer", java.net.URL(view.dataString).readText())
    }

    @Test fun studentSendsAPhotoFromTheCamera() {
        openAssignments("sara", "student123", "تقرير عن النباتات")
        click("تقرير عن النباتات")
        click("رفع الإجابة")
        click("التقاط صورة بالكاميرا")
        // peek, not next, leaves the capture request pending so answerStartedActivity can still
        // answer it; bytes are written to EXTRA_OUTPUT first, as a camera would.
        scenarioActivity { activity ->
            val capture = shadowOf(activity).peekNextStartedActivityForResult().intent
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
            val output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
            activity.contentResolver.openOutputStream(output)!!.use { it.write(byteArrayOf(1, 2, 3)) }
        }
        // The result intent is empty because the photo is the file written at the output URI, not
        // data carried in the result.
        answerStartedActivity(Intent())
        waitFor("تم رفع الإجابة")
        click("حسناً")
        // Only the prefix is matched, since the test does not fix the rest of the photo's file
        // name.
        waitFor("answer_", substring = true)
    }

    @Test fun teacherSeesOwnAssignmentsWithActionsOthersWithANoteAndSwitchesClass() {
        openAssignments("teacher", "teacher123", "تمارين الكسور")
        compose.onNodeWithText("لا يمكنك تعديل هذا الواجب لأنه من إنشاء معلّم آخر أو الإدارة").assertExists()
        // Exactly one edit button: only the assignment the teacher created has one.
        assertEquals(1, compose.onAllNodes(hasContentDescription("تعديل")).fetchSemanticsNodes().size)
        click("الصف الخامس")
        waitFor("الصف السادس")
        click("الصف السادس")
        waitFor("قصيدة الوطن")
    }

    @Test fun aLateAnswerForTheFirstClassDoesNotReplaceTheSecondsAssignments() {
        // The first class's reply is held back, so it arrives after the switch to the second
        // class; its title must not show up, so the screen has to drop the late reply.
        slowDown("assignment/1")
        signIn("teacher", "teacher123")
        openFromMenu("الواجبات المدرسية")
        waitFor("الصف الخامس")
        click("الصف الخامس")
        waitFor("الصف السادس")
        click("الصف السادس")
        waitFor("قصيدة الوطن")
        waitForSlowAnswers()
        compose.onNodeWithText("تمارين الكسور").assertDoesNotExist()
    }

    @Test fun teacherAddsAnAssignmentAndTheServersValidationShowsByField() {
        openAssignments("teacher", "teacher123", "تمارين الكسور")
        compose.onNode(hasContentDescription("إضافة واجب")).performClick()
        waitFor("واجب جديد")
        click("اختر المادة")
        click("الرياضيات")
        // Picking this section is what the final check expects as sectionID[] value 2 in the
        // request.
        click("ب")
        // 130 characters exceed the 128 limit, so the server rejects the title; its message must
        // then appear exactly twice.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("ع".repeat(130))
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("ثلاثة تمارين من الصفحة 50")
        click("إنشاء الواجب")
        waitFor("حقل العنوان يجب ألا يزيد عن 128 حرفاً")
        assertEquals(2, compose.onAllNodesWithText("حقل العنوان يجب ألا يزيد عن 128 حرفاً").fetchSemanticsNodes().size)

        compose.onAllNodes(hasSetTextAction())[0].performTextClearance()
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("تمارين القسمة")
        click("إنشاء الواجب")
        // The dialog's title disappearing is the sign that the add succeeded.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("واجب جديد").fetchSemanticsNodes().isEmpty() }
        waitFor("تمارين القسمة")
        val body = sentRequest("assignment/add").body.readUtf8()
        // The body is multipart, so the section part is checked by its raw header, length and
        // value.
        assertTrue(body.contains("name=\"sectionID[]\"\r\nContent-Length: 1\r\n\r\n2"))
    }

    @Test fun teacherEditsAnOwnAssignmentPrefilledFromTheStoredOne() = inTimeZone("Asia/Riyadh") {
        openAssignments("teacher", "teacher123", "تمارين الكسور")
        compose.onNode(hasContentDescription("تعديل")).performClick()
        waitFor("تعديل الواجب")
        // the deadline picker opens on the stored day, so confirming it keeps that day (east of UTC too)
        click(" 25-12-2026")
        click("تأكيد")
        compose.onNodeWithText(" 25-12-2026").assertExists()
        compose.onNode(hasSetTextAction() and hasText("تمارين الكسور")).performTextClearance()
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("تمارين الكسور العشرية")
        click("حفظ التعديلات")
        waitFor("تمارين الكسور العشرية")
        val body = sentRequest("assignment/edit").body.readUtf8()
        // Splitting on the part name giving three pieces means exactly two sectionID[] parts were
        // sent, so the stored sections are kept on edit.
        assertTrue(body.contains("name=\"assignmentID\"") && body.split("name=\"sectionID[]\"").size == 3)
    }

    @Test fun teacherDeletesAnOwnAssignment() {
        openAssignments("teacher", "teacher123", "تمارين الكسور")
        compose.onNode(hasContentDescription("حذف")).performClick()
        // The first click opens a confirmation, whose button has the same text as the icon's
        // description.
        click("حذف")
        // Success is the deleted title gone while another is still listed, so an emptied or failed
        // list does not pass.
        compose.waitUntil(10_000) {
            compose.onAllNodesWithText("تمارين الكسور").fetchSemanticsNodes().isEmpty() &&
                compose.onAllNodesWithText("تقرير عن النباتات").fetchSemanticsNodes().isNotEmpty()
        }
    }
}
