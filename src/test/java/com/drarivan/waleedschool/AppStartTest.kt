/*
 * Checks the first launch: splash text, then sign-in, where pressing the button with both fields
 * empty shows a validation message and sends nothing to the server.
 */
package com.drarivan.waleedschool

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Test

class AppStartTest : AppTest() {
    @Test fun startShowsSplashThenSignInWhichChecksEmptyFieldsWithoutARequest() {
        launch()
        compose.onNodeWithText("نظام المدرسة الذكي").assertExists()
        waitFor("دخول")
        compose.onNodeWithText("دخول").performClick()
        compose.onNodeWithText("الرجاء إدخال اسم المستخدم وكلمة المرور").assertExists()
        assertEquals(0, server.requestCount)
    }
}
