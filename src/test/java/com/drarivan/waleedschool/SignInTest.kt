/*
 * Signs in with the right and the wrong password and checks what SessionManager holds afterwards.
 */
package com.drarivan.waleedschool

import androidx.compose.ui.test.onNodeWithText
import com.drarivan.waleedschool.core.storage.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SignInTest : AppTest() {
    @Test fun rightPasswordStoresTheSessionAndOpensMain() {
        signIn("sara", "student123")
        waitFor("الرئيسية")
        assertTrue(SessionManager.isLoggedIn())
        // A right sign-in stores the type and ID from the server's login answer. The delayed
        // request paths in other tests end in this ID.
        assertEquals("3", SessionManager.usertypeID)
        assertEquals("41", SessionManager.userID)
    }

    @Test fun wrongPasswordShowsTheServersMessageAndStays() {
        signIn("sara", "wrong")
        waitFor("اسم المستخدم أو كلمة المرور غير صحيحة")
        // A refused sign-in keeps the sign-in button on screen and stores no session.
        compose.onNodeWithText("دخول").assertExists()
        assertTrue(!SessionManager.isLoggedIn())
    }
}
