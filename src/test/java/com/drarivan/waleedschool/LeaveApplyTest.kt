/*
 * Tests the student's leave applications: the list, and the add dialog. fillForm opens the dialog,
 * uses choose for the recipient role, recipient and leave type, then types the reason. The tests
 * then submit and check both the screen and the multipart request the server received.
 */
package com.drarivan.waleedschool

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test

class LeaveApplyTest : AppTest() {
    /**
     * Opens a dropdown by its placeholder text and taps an option, waiting for each node before
     * tapping it.
     */
    private fun choose(picker: String, option: String) {
        waitFor(picker)
        click(picker)
        waitFor(option)
        click(option)
    }

    private fun fillForm(reason: String) {
        compose.onNode(hasContentDescription("إضافة طلب إجازة")).performClick()
        waitFor("اختر الجهة")
        choose("اختر الجهة", "معلم")
        choose("اختر المستلم", "أ. منى سالم")
        choose("اختر نوع الإجازة", "ظرف عائلي")
        // onNode needs exactly one matching node, so the dialog must have a single editable field
        // at this point.
        compose.onNode(hasSetTextAction()).performTextInput(reason)
    }

    @Test fun theListShowsEachApplicationsCategoryStatusDatesAndReason() {
        signIn("sara", "student123")
        openFromMenu("طلب إجازة/استئذان")
        waitFor("زكام شديد")
        compose.onNodeWithText("إجازة مرضية").assertExists()
        compose.onNodeWithText("تمت الموافقة").assertExists()
        // A span from the first to the third day counts both ends, giving 3 days, while a
        // single-day application shows 1.
        compose.onNodeWithText("01-12-2026 - 03-12-2026 (3 يوم)").assertExists()
        compose.onNodeWithText("قيد المراجعة").assertExists()
        compose.onNodeWithText("10-12-2026 (1 يوم)").assertExists()
    }

    @Test fun aNewApplicationWithAnAttachmentIsSentAndListedAndAnOverlappingOneIsRefused() {
        signIn("sara", "student123")
        openFromMenu("طلب إجازة/استئذان")
        waitFor("زكام شديد")
        fillForm("سفر مع العائلة")
        click("إرفاق ملف (اختياري)", substring = true)
        val letter = File.createTempFile("letter", ".txt").apply { writeText("leave letter") }
        // Answers the activity started by the attach button with a file URI, as a picker's result
        // would.
        answerStartedActivity(Intent().setData(Uri.fromFile(letter)))
        waitFor(" attachment")
        click("تقديم الطلب")
        // The dialog title disappearing means the submit succeeded and the dialog closed. Up to
        // ten seconds are allowed for this.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("طلب إجازة جديد").fetchSemanticsNodes().isEmpty() }
        waitFor("سفر مع العائلة")
        compose.onNodeWithText("ظرف عائلي").assertExists()
        val body = sentRequest("leaveapply/add").body.readUtf8()
        assertTrue(body.contains("name=\"attachment\"") && body.contains("leave letter") && body.contains("applicationto_userID"))

        // The second application leaves the dialog's dates untouched, so it falls in the same
        // period as the first. The server's overlap message is shown while the dialog stays open.
        fillForm("موعد آخر")
        compose.onNodeWithText("طلب إجازة جديد").assertExists()
        click("تقديم الطلب")
        waitFor("لديك طلب إجازة آخر في هذه الفترة")
        compose.onNodeWithText("طلب إجازة جديد").assertExists()
    }

    /**
     * Runs in a zone behind UTC, so any day shift between the picked day, the shown day and the
     * sent day would surface.
     */
    @Test fun thePickedStartDayIsTheDayShownAndSent() = inTimeZone("America/Sao_Paulo") {
        signIn("sara", "student123")
        openFromMenu("طلب إجازة/استئذان")
        waitFor("زكام شديد")
        fillForm("موعد طبي")
        val day = pickThe15th("تم")
        compose.onNodeWithText(" $day").assertExists()
        click("تقديم الطلب")
        // The from_date form part must hold exactly the ten characters of the day shown on screen.
        assertTrue(sentRequest("leaveapply/add").body.readUtf8().contains("name=\"from_date\"\r\nContent-Length: 10\r\n\r\n$day"))
    }
}
