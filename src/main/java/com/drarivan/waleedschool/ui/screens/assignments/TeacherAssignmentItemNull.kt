package com.drarivan.waleedschool.ui.screens.assignments

// Default item key/content type: always null.
object TeacherAssignmentItemNull : Function1<Any?, Nothing?> {
    /**
     * Ignores its argument, so every item gets null as its key or content type.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
