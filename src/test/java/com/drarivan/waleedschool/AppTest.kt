package com.drarivan.waleedschool

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import android.app.Activity
import android.content.Intent
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Shadows.shadowOf
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.SchoolServer

private const val SLOW = 2_000L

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

    /** Clicks the clickable node with this text (through its click action, which also reaches menus in popups). */
    fun click(text: String, substring: Boolean = false, index: Int = 0) {
        val node = compose.onAllNodes(hasText(text, substring) and hasClickAction())[index]
        runCatching { node.performScrollTo() }
        node.performSemanticsAction(SemanticsActions.OnClick)
    }

    /** The first request sent to this API path since the last call. */
    fun sentRequest(path: String): RecordedRequest {
        compose.waitForIdle()
        while (true) {
            val request = server.takeRequest() ?: error("no request to $path")
            if (request.requestUrl!!.encodedPath.endsWith("/api/v10/$path")) return request
        }
    }

    /** The form fields of the first request sent to this API path since the last call. */
    fun sentForm(path: String): Map<String, String> = sentRequest(path).body.readUtf8().split('&').associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }

    fun scenarioActivity(block: (MainActivity) -> Unit) = scenario!!.onActivity(block)

    fun pressBack() = scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    /** Answers the activity that the app started for a result (a file picker, the camera) with this result. */
    fun answerStartedActivity(result: Intent) {
        scenario!!.onActivity {
            val started = shadowOf(it).nextStartedActivityForResult
            shadowOf(it).receiveResult(started.intent, Activity.RESULT_OK, result)
        }
    }

    /** Every text on screen, in the order the screen lays them out. */
    fun texts(): List<String> {
        fun walk(node: SemanticsNode): List<String> =
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap(::walk)
        return walk(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())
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

    /** Runs the block with the device's time zone set to this one. */
    fun inTimeZone(id: String, block: () -> Unit) {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone(id))
        try { block() } finally { TimeZone.setDefault(zone) }
    }

    /**
     * Opens the date picker from the field showing today, picks the 15th of the month shown, confirms with this
     * button and returns that day as the screens write it (dd-MM-yyyy).
     */
    fun pickThe15th(confirm: String): String {
        click(SimpleDateFormat("dd-MM-yyyy", Locale.US).format(Date()), substring = true)
        click(" 15, ", substring = true)
        click(confirm)
        return "15-" + SimpleDateFormat("MM-yyyy", Locale.US).format(Date())
    }

    /** Holds back the stand-in's answers to these API paths, as a slow network would. */
    fun slowDown(vararg paths: String) = paths.forEach { server.delays[it] = SLOW }

    /** Waits until the held-back answers have come and the app has taken them. */
    fun waitForSlowAnswers() {
        Thread.sleep(SLOW + 1_000)
        compose.waitForIdle()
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
