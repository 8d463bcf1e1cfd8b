/*
 * Checks the dashboard tiles and lists, the parent and student profile screens, and how a refused
 * load recovers. For that last case, session values are set straight on SessionManager before
 * launch, so the app starts signed in. Before each retry, a fresh token from ApiManager.login
 * replaces the invalid one.
 */
package com.drarivan.waleedschool

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import com.drarivan.waleedschool.core.network.ApiManager
import com.drarivan.waleedschool.core.storage.SessionManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test

class DashboardAndProfileTest : AppTest() {
    @Test fun dashboardShowsTheTilesEventsAndHolidaysAndTheUserCardOpensTheProfile() {
        signIn("parent", "parent123")
        waitFor("الأبناء")
        listOf("الفواتير" to "3", "الأبناء" to "2", "المواد" to "4", "العطل" to "2").forEach { (tile, count) ->
            compose.onNodeWithText(tile).assertExists()
            // Counts are checked with onAllNodesWithText because a digit may appear in more than
            // one node. The check only proves that the value is shown somewhere.
            assertTrue(compose.onAllNodesWithText(count).fetchSemanticsNodes().isNotEmpty())
        }
        compose.onNodeWithText("اليوم الرياضي").assertExists()
        compose.onNodeWithText("2026-12-22 إلى 2026-12-22").assertExists()
        compose.onNodeWithText("عطلة منتصف العام").assertExists()
        // Tapping the user card on the dashboard opens the profile, which lists the parent's
        // children and counts them.
        click("خالد محمود")
        waitFor("يوسف خالد", substring = true)
        compose.onNodeWithText("الملف الشخصي").assertExists()
        compose.onNodeWithText("ولي أمر").assertExists()
        compose.onNodeWithText("2 طالب").assertExists()
    }

    @Test fun studentProfileShowsTheAcademicCardTheCountsAndTheDocuments() {
        signIn("sara", "student123")
        openFromMenu("الملف الشخصي")
        waitFor("المعلومات الأكاديمية")
        listOf("الصف الخامس", "أ", "علمي", "حاسب آلي", "ولي الأمر: خالد محمود", "15").forEach {
            assertTrue(it, compose.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty())
        }
        compose.onNode(hasText("1") and hasAnySibling(hasText("أيام غياب معتمدة"))).assertExists() // the approved application only
        compose.onNodeWithText("شهادة الميلاد", substring = true).assertExists()
    }

    @Test fun aRefusedLoadShowsTheServersMessageAndRetryLoadsIt() {
        // An invalid token with the student type lets launch skip sign-in and reach a refused
        // dashboard load. The server's message is then shown as it stands.
        SessionManager.userToken = "expired"
        SessionManager.usertypeID = "3"
        launch()
        waitFor("الجلسة غير صالحة، الرجاء تسجيل الدخول من جديد")
        // runBlocking fetches a real token on the test thread before the retry, so the second load
        // is accepted and the tiles appear.
        SessionManager.userToken = runBlocking { ApiManager.login("sara", "student123").token }
        click("إعادة المحاولة")
        waitFor("المواد")

        // The token is broken again after the dashboard has loaded, so only the profile request is
        // refused.
        SessionManager.userToken = "expired"
        openFromMenu("الملف الشخصي")
        waitFor("الجلسة غير صالحة، الرجاء تسجيل الدخول من جديد")
        SessionManager.userToken = runBlocking { ApiManager.login("sara", "student123").token }
        click("إعادة المحاولة")
        waitFor("المعلومات الأكاديمية")
    }
}
