/*
 * Tests the app shell: the drawer menu each role gets, the drawer's user header and how it closes,
 * sign-out, and restarting with a stored session. assertMenuIs checks every known entry against an
 * expected set. logOut opens the drawer only when the sign-out entry is not already showing.
 */
package com.drarivan.waleedschool

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import com.drarivan.waleedschool.core.storage.SessionManager
import com.drarivan.waleedschool.ui.navigation.AuthSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class ShellTest : AppTest() {
    /**
     * Lists the eighteen role-dependent drawer entries. Sign-out is not among them, because logOut
     * handles it.
     */
    private val allEntries = listOf(
        "جدول الحصص", "الواجبات المدرسية", "الامتحانات الإلكترونية", "تسجيل حضور الطلاب", "الحضور والغياب",
        "جدول الامتحانات", "المنهج الدراسي", "مواد الصف", "الفواتير والرسوم", "كشف الدرجات", "سجل الدفعات",
        "إعلانات المدرسة", "فعاليات المدرسة", "العطل المدرسية", "أنشطة المدرسة", "تعليمات المدرسة",
        "طلب إجازة/استئذان", "الملف الشخصي",
    )

    private fun assertMenuIs(vararg entries: String) {
        allEntries.forEach { entry ->
            assertEquals(entry, entry in entries, compose.onAllNodesWithText(entry).fetchSemanticsNodes().isNotEmpty())
        }
    }

    private fun logOut() {
        if (compose.onAllNodesWithText("تسجيل الخروج").fetchSemanticsNodes().isEmpty()) openMenu()
        click("تسجيل الخروج")
        waitFor("دخول")
    }

    @Test fun eachRoleGetsItsOwnMenu() {
        signIn("teacher", "teacher123")
        openMenu()
        assertMenuIs("جدول الحصص", "الواجبات المدرسية", "تسجيل حضور الطلاب", "إعلانات المدرسة", "فعاليات المدرسة",
            "العطل المدرسية", "أنشطة المدرسة", "تعليمات المدرسة", "طلب إجازة/استئذان", "الملف الشخصي")
        logOut()
        signIn("sara", "student123")
        openMenu()
        // Students get every entry except attendance taking, which is 17 of the 18.
        assertMenuIs(*allEntries.minus("تسجيل حضور الطلاب").toTypedArray())
        logOut()
        signIn("parent", "parent123")
        openMenu()
        // Parents lose homework, online exams and attendance taking, leaving 15 entries.
        assertMenuIs(*allEntries.minus(listOf("الواجبات المدرسية", "الامتحانات الإلكترونية", "تسجيل حضور الطلاب")).toTypedArray())
        logOut()
        signIn("admin", "admin123")
        openMenu()
        // The admin account sees only the routine entry.
        assertMenuIs("جدول الحصص")
    }

    @Test fun drawerShowsTheUserOpensTheChosenScreenAndClosesOnTheScrim() {
        signIn("sara", "student123")
        waitFor("سارة خالد")
        openMenu()
        compose.onNodeWithText("طالب").assertExists()
        // With the drawer open, the user's name shows twice: on the screen and in the drawer
        // header.
        assertEquals(2, compose.onAllNodesWithText("سارة خالد").fetchSemanticsNodes().size)
        click("الملف الشخصي")
        waitFor("المعلومات الأكاديمية")
        compose.onNodeWithText("الملف الشخصي").assertExists()

        openMenu()
        // Taps five pixels inside the right edge at mid-height, a point the test expects to be
        // scrim rather than drawer.
        compose.onRoot().performTouchInput { click(Offset(right - 5f, centerY)) }
        compose.waitForIdle()
        compose.onNodeWithText("تسجيل الخروج").assertDoesNotExist()
    }

    @Test fun logOutClearsTheSessionAndTheNextStartAsksToSignIn() {
        signIn("sara", "student123")
        logOut()
        // Sign-out must clear both the stored session and the role held by AuthSession.
        assertFalse(SessionManager.isLoggedIn())
        assertEquals("", AuthSession.usertypeID.value)
        launch()
        waitFor("دخول")
    }

    @Test fun reopeningWhileSignedInShowsTheSchoolOnTheSplashThenTheRolesMenuAndName() {
        signIn("teacher", "teacher123")
        waitFor("أ. أحمد علي")
        AuthSession.clear() // what a new process starts with
        launch()
        // The splash shows the school's name first. The menu then shows the teacher's entry, role
        // label and name, all rebuilt from the stored session.
        compose.onNodeWithText("مدرسة الوليد النموذجية").assertExists()
        openMenu()
        compose.onNodeWithText("تسجيل حضور الطلاب").assertExists()
        compose.onNodeWithText("معلم").assertExists()
        assertEquals(2, compose.onAllNodesWithText("أ. أحمد علي").fetchSemanticsNodes().size)
    }
}
