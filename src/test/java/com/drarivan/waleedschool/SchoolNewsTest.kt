/*
 * Checks the read-only school news screens and the event reply. Each test signs in, opens a screen
 * from the drawer and checks its text. The event test also reads the form the server received,
 * then stops the server so that a second reply fails.
 */
package com.drarivan.waleedschool

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertEquals
import org.junit.Test

/** Notices, events, holidays, activities and instructions. */
class SchoolNewsTest : AppTest() {
    @Test fun noticesShowTitleDateAndText() {
        signIn("teacher", "teacher123")
        openFromMenu("إعلانات المدرسة")
        waitFor("اجتماع أولياء الأمور")
        compose.onNodeWithText("2026-12-10").assertExists()
        compose.onNodeWithText("تبدأ الاختبارات النصفية في العاشر من يناير.").assertExists()
    }

    @Test fun eventsTakeAnAnswerAndShowWhenItCanNotBeSent() {
        signIn("parent", "parent123")
        openFromMenu("فعاليات المدرسة")
        waitFor("معرض العلوم")
        compose.onNodeWithText("2027-01-20 - 2027-01-21").assertExists()
        click("سأحضر")
        // Choosing to attend sends the event's id with status 1 as a form.
        assertEquals(mapOf("id" to "4", "status" to "1"), sentForm("event/eventcounter"))

        // Stopping the server makes the next reply fail, and the error is matched as a substring.
        server.stop()
        click("لن أحضر")
        waitFor("تعذر إرسال ردّك", substring = true)
    }

    @Test fun holidaysShowTheirDates() {
        signIn("sara", "student123")
        openFromMenu("العطل المدرسية")
        waitFor("عطلة منتصف العام")
        compose.onNodeWithText(" 2027-01-24 - 2027-01-31").assertExists()
        compose.onNodeWithText(" 2027-02-22").assertExists()
    }

    @Test fun activitiesShowTheirImageCategoryAndText() {
        signIn("sara", "student123")
        openFromMenu("أنشطة المدرسة")
        waitFor("بطولة كرة القدم")
        compose.onNodeWithText("رياضة • 2026-11-20").assertExists()
        compose.onNodeWithText("قرأ الطلاب أكثر من مئة كتاب.").assertExists()
        // Each activity image carries its title as its content description, so exactly two images
        // are expected.
        assertEquals(2, compose.onAllNodes(hasContentDescription("بطولة كرة القدم") or hasContentDescription("مسابقة القراءة")).fetchSemanticsNodes().size)
    }

    @Test fun instructionsShowTitleAndText() {
        signIn("parent", "parent123")
        openFromMenu("تعليمات المدرسة")
        waitFor("الزي المدرسي")
        compose.onNodeWithText("يمنع إحضار الهواتف إلى الفصول.").assertExists()
    }
}
