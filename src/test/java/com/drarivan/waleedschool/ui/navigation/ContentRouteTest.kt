/*
 * Checks that ContentRoute.titleFor gives the same title for a route pattern and for the paths
 * built from it. Null is expected to give the home title, and an unrecognised route a fallback
 * title.
 */
package com.drarivan.waleedschool.ui.navigation

import org.junit.Assert.assertEquals
import org.junit.Test

class ContentRouteTest {
    @Test fun titlesFollowTheRoutePatternsAndTheirBuiltPaths() {
        assertEquals("الرئيسية", ContentRoute.titleFor(null))
        assertEquals("الواجبات المدرسية", ContentRoute.titleFor(ContentRoute.ASSIGNMENTS))
        assertEquals("تفاصيل الواجب", ContentRoute.titleFor(ContentRoute.ASSIGNMENT_DETAIL))
        // A built path such as assignmentDetail("12") or receiptDetail(9, 15) must resolve to the
        // same title as its pattern.
        assertEquals("تفاصيل الواجب", ContentRoute.titleFor(ContentRoute.assignmentDetail("12")))
        assertEquals("تفاصيل السند", ContentRoute.titleFor(ContentRoute.receiptDetail(9, 15)))
        assertEquals("نتيجة الامتحان", ContentRoute.titleFor(ContentRoute.EXAM_RESULT))
        assertEquals("أكاديمية الأمل", ContentRoute.titleFor("unknown"))
    }
}
