package com.drarivan.waleedschool

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.SchoolServer

/** Runs the app from MainActivity in Robolectric against the school server stand-in, started fresh for each test. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule val compose = createEmptyComposeRule()
    protected val server = SchoolServer()
    private var scenario: ActivityScenario<MainActivity>? = null

    @Before fun startServer() {
        System.setProperty("school.baseUrl", server.start())
    }

    @After fun stopServer() {
        scenario?.close()
        server.stop()
    }

    fun launch() {
        scenario?.close()
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    fun waitFor(text: String, substring: Boolean = false) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    /** Clicks the node with this text, scrolling it into view where it sits in a scrolling list. */
    fun click(text: String, substring: Boolean = false) {
        val node = compose.onNodeWithText(text, substring)
        runCatching { node.performScrollTo() }
        node.performClick()
    }

    fun type(label: String, text: String) =
        compose.onNode(hasSetTextAction() and hasText(label)).performTextInput(text)

    /** Starts the app, waits through the splash and signs in. */
    fun signIn(username: String, password: String) {
        launch()
        waitFor("دخول")
        type("اسم المستخدم", username)
        type("كلمة المرور", password)
        compose.onNodeWithText("دخول").performClick()
    }

    fun openMenu() {
        compose.waitUntil(10_000) { compose.onAllNodes(hasContentDescription("القائمة")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasContentDescription("القائمة")).performClick()
        waitFor("تسجيل الخروج")
    }

    /** Opens the drawer and chooses an entry, as a user would. */
    fun openFromMenu(entry: String) {
        openMenu()
        click(entry)
    }
}
