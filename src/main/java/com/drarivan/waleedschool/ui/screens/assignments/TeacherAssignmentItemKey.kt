package com.drarivan.waleedschool.ui.screens.assignments

class TeacherAssignmentItemKey(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    /**
     * index must lie in 0 until items.size, or items[index] throws.
     */
    override fun invoke(index: Int): Any? {
        // Key of the item at the given position
        return key(items[index])
    }
}
