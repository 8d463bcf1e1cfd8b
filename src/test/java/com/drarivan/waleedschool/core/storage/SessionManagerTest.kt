package com.drarivan.waleedschool.core.storage

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionManagerTest {
    @Test fun signedInOnlyWithATokenAndLogOutForgetsTheUserButNotTheSchool() {
        assertFalse(SessionManager.isLoggedIn())
        SessionManager.userToken = "token"
        SessionManager.usertypeID = "3"
        SessionManager.userID = "41"
        SessionManager.userName = "سارة خالد"
        SessionManager.schoolName = "مدرسة الوليد"
        assertTrue(SessionManager.isLoggedIn())

        SessionManager.logout()
        assertFalse(SessionManager.isLoggedIn())
        assertEquals("", SessionManager.usertypeID)
        assertEquals("", SessionManager.userID)
        assertEquals("", SessionManager.userName)
        assertEquals("مدرسة الوليد", SessionManager.schoolName)
    }
}
