/*
 * Drives the class screens as the student, teacher and parent accounts. Each test signs in, opens
 * a screen from the drawer, waits for text and then checks the rendered nodes. Parents and
 * teachers choose a child or class through a picker that shows the current choice, and pickChild
 * opens that picker and switches it. One test delays chosen server paths so that a first child's
 * reply arrives after the switch. texts() is read in screen order to pair a label with the value
 * after it.
 */
package com.drarivan.waleedschool

import android.content.Intent
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Routine, attendance, exam schedule, syllabus and subjects. */
class ClassScreensTest : AppTest() {
    /**
     * Each wait comes before its click, so a tap never lands before its node exists. The other
     * name is waited for only after the picker has been tapped open.
     */
    private fun pickChild(current: String, other: String) {
        waitFor(current)
        click(current)
        waitFor(other)
        click(other)
    }

    /**
     * On the student's routine, Sunday lists lessons with their teacher. Friday shows the weekend
     * notice in place of lessons, and Thursday shows the empty-record text.
     */
    @Test fun studentSeesTheWeekWithLessonsWeekendAndEmptyDays() {
        signIn("sara", "student123")
        openFromMenu("جدول الحصص")
        waitFor("الأحد")
        click("الأحد")
        waitFor("العلوم")
        compose.onNodeWithText("الرياضيات").assertExists()
        compose.onNodeWithText("المدرس: أ. منى سالم").assertExists()
        click("الجمعة")
        compose.onNodeWithText("جدول نهاية الأسبوع").assertExists()
        click("الخميس")
        compose.onNodeWithText("سجل فارغ").assertExists()
    }

    @Test fun teacherPicksAClassAndParentAChildForTheRoutine() {
        signIn("teacher", "teacher123")
        openFromMenu("جدول الحصص")
        // The teacher has no child, so the same picker helper is used to choose a class before the
        // routine loads.
        pickChild("اختر الصف الدراسي", "الصف السادس")
        click("الأحد")
        waitFor("اللغة العربية")

        // Signs out through the drawer so the parent account starts on a new routine screen. The
        // parent sees the first child's Sunday first and then the second child's.
        openFromMenu("تسجيل الخروج")
        signIn("parent", "parent123")
        openFromMenu("جدول الحصص")
        waitFor("سارة خالد")
        click("الأحد")
        waitFor("العلوم")
        pickChild("سارة خالد", "يوسف خالد")
        click("الأحد")
        waitFor("اللغة العربية")
    }

    @Test fun studentSeesTheAttendanceTotalsAndEachMonthsDays() {
        signIn("sara", "student123")
        openFromMenu("الحضور والغياب")
        waitFor("نوفمبر 2026")
        compose.onNodeWithText("الصف الخامس - الشعبة أ").assertExists()
        // Takes the fourteen texts after the totals heading, which are seven label and value pairs
        // in screen order. A reordered or missing total fails the comparison.
        val totals = texts().dropWhile { it != "إجمالي الحضور" }.drop(1).take(14)
        // present: four days in November and two in December
        assertEquals(listOf("حاضر", "6", "غائب", "2", "متأخر", "1", "متأخر بعذر", "1", "إجازة معتمدة", "1",
            "عطلة رسمية", "1", "عطلة أسبوعية", "3"), totals)
        compose.onNodeWithText("ديسمبر 2026").assertExists()
        // Within the November section, the first "4" must be followed by the absent label, which
        // ties that day to its status.
        assertEquals(listOf("4", "غائب"), texts().dropWhile { it != "نوفمبر 2026" }.dropWhile { it != "4" }.take(2))
    }

    /**
     * The same child switch is repeated on four screens. Each wait is for text that only the
     * second child's data has: a sixth-grade class, an English exam, an Arabic syllabus or a
     * sixth-grade subject code.
     */
    @Test fun parentSwitchesChildForAttendanceExamScheduleSyllabusAndSubjects() {
        signIn("parent", "parent123")
        openFromMenu("الحضور والغياب")
        waitFor("نوفمبر 2026")
        pickChild("سارة خالد", "يوسف خالد")
        waitFor("الصف السادس - الشعبة أ")

        openFromMenu("جدول الامتحانات")
        waitFor("العلوم")
        pickChild("سارة خالد", "يوسف خالد")
        waitFor("اللغة الإنجليزية")

        openFromMenu("المنهج الدراسي")
        waitFor("منهج العلوم")
        pickChild("سارة خالد", "يوسف خالد")
        waitFor("منهج اللغة العربية")

        openFromMenu("مواد الصف")
        waitFor("SCI5")
        pickChild("سارة خالد", "يوسف خالد")
        waitFor("ENG6")
    }

    @Test fun lateAnswersForTheFirstChildDoNotReplaceTheSecondsAttendanceExamScheduleOrSyllabus() {
        // Delays the first child's attendance request, whose path ends in 41, the user ID the
        // sign-in test expects for the student account. The exam schedule and syllabus requests
        // are delayed too, so all three answers land after the switch.
        slowDown("sattendance/view/41", "examschedule/index/1", "syllabus/index/1")
        signIn("parent", "parent123")
        openFromMenu("الحضور والغياب")
        pickChild("سارة خالد", "يوسف خالد")
        waitFor("الصف السادس - الشعبة أ")
        // Waits for the delayed answers to arrive, then checks that the second child's class is
        // still on screen rather than overwritten.
        waitForSlowAnswers()
        compose.onNodeWithText("الصف السادس - الشعبة أ").assertExists()

        openFromMenu("جدول الامتحانات")
        pickChild("سارة خالد", "يوسف خالد")
        waitFor("اللغة الإنجليزية")
        waitForSlowAnswers()
        compose.onNodeWithText("اللغة الإنجليزية").assertExists()

        openFromMenu("المنهج الدراسي")
        pickChild("سارة خالد", "يوسف خالد")
        waitFor("منهج اللغة العربية")
        waitForSlowAnswers()
        compose.onNodeWithText("منهج اللغة العربية").assertExists()
    }

    @Test fun aFailedChildrenLoadShowsItsErrorOnAttendance() {
        signIn("parent", "parent123")
        // The drawer is opened before the server stops, so only the attendance screen's children
        // request fails. Its connection error is matched as a substring.
        openMenu()
        server.stop()
        click("الحضور والغياب")
        waitFor("خطأ في الاتصال", substring = true)
    }

    @Test fun studentSeesTheExamScheduleAndSubjectsAndOpensASyllabusFile() {
        signIn("sara", "student123")
        openFromMenu("جدول الامتحانات")
        waitFor(" 2027-01-10")
        compose.onNodeWithText("الرياضيات").assertExists()

        openFromMenu("مواد الصف")
        waitFor("MATH5")
        compose.onNodeWithText(" أ. أحمد علي").assertExists()

        openFromMenu("المنهج الدراسي")
        waitFor("منهج الرياضيات للفصل الأول")
        compose.onAllNodesWithText("تحميل / عرض الملف المرفق")[0].performClick()
        // Robolectric records the activity that the tap started. The view intent's URI must be the
        // configured base URL with the upload path appended.
        val opened = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(System.getProperty("school.baseUrl") + "/uploads/images/math5.pdf", opened.dataString)
    }
}
