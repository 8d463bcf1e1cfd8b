package com.drarivan.waleedschool

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onAllNodesWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test fun startShowsSplashThenSignIn() {
        compose.onNodeWithText("نظام المدرسة الذكي").assertExists()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("دخول").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("دخول").performClick()
        compose.onNodeWithText("الرجاء إدخال اسم المستخدم وكلمة المرور").assertExists()
    }
}
