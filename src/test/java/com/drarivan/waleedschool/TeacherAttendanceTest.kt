/*
 * Tests attendance taking as a teacher: choosing a class and section, loading the roster, saving
 * marks, and what the save and roster requests sent. chooseClass, followed by loadRoster, leads to
 * a loaded roster. savedCodes reads the attendance JSON from the last save form.
 */
package com.drarivan.waleedschool

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.onNodeWithText
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test

class TeacherAttendanceTest : AppTest() {
    private fun chooseClass(username: String, name: String) {
        signIn(username, "teacher123")
        openFromMenu("تسجيل حضور الطلاب")
        waitFor("اختر الصف")
        click("اختر الصف")
        waitFor(name)
        click(name)
    }

    private fun loadRoster() {
        chooseClass("teacher", "الصف الخامس")
        waitFor("اختر الشعبة")
        click("اختر الشعبة")
        click("أ")
        click("تحميل الطلاب")
        waitFor("لينا عمر")
    }

    /** The codes the save sent, by student in roster order. */
    private fun savedCodes(): List<String> {
        val marks = JSONObject(sentForm("sattendance/saveattendance").getValue("attendance"))
        // The keys are sorted so the list does not depend on the order of keys in the JSON object.
        return marks.keys().asSequence().sorted().map { marks.getString(it) }.toList()
    }

    @Test fun teacherMarksTheRosterSavesItAndTheReloadShowsWhatWasSaved() {
        loadRoster()
        compose.onNodeWithText("2 طالب").assertExists()
        click("غائب") // the first row: سارة خالد
        click("حفظ الحضور")
        waitFor("تم حفظ حضور الطلاب بنجاح.")
        // Only the first row was changed, so the codes read absent and then present.
        assertEquals(listOf("A", "P"), savedCodes())

        click("حسناً")
        // Reloading must show the saved marks, so saving again unchanged sends the same codes.
        click("تحميل الطلاب")
        waitFor("لينا عمر")
        click("حفظ الحضور")
        waitFor("تم الحفظ")
        assertEquals(listOf("A", "P"), savedCodes())
    }

    @Test fun aFailedSaveShowsItsMessage() {
        loadRoster()
        server.stop()
        click("حفظ الحضور")
        // The connection failure's own message is shown, matched as a substring.
        waitFor("Failed to connect", substring = true)
    }

    @Test fun aClassWithNoSectionsLoadsItsRosterWithoutOne() {
        chooseClass("teacher2", "الصف الأول")
        waitFor("لا توجد شعب لهذا الصف")
        compose.onNodeWithText("تحميل الطلاب").assertIsEnabled()
        click("تحميل الطلاب")
        waitFor("لا يوجد طلاب في هذه الشعبة")
        // With no section, the roster request still goes out and sends an empty sectionID.
        assertEquals("", sentForm("sattendance/add")["sectionID"])
    }

    /**
     * In a zone behind UTC, the day shown and the date sent with the roster request must be the
     * same day.
     */
    @Test fun thePickedDayIsTheDayShownAndRequested() = inTimeZone("America/Sao_Paulo") {
        chooseClass("teacher", "الصف الخامس")
        waitFor("اختر الشعبة")
        click("اختر الشعبة")
        click("أ")
        val day = pickThe15th("تم")
        compose.onNodeWithText(" $day").assertExists()
        click("تحميل الطلاب")
        waitFor("لينا عمر")
        assertEquals(day, sentForm("sattendance/add")["date"])
    }
}
