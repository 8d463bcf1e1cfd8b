package com.drarivan.waleedschool.ui.screens.leaveapply

// Maps a list index to the key of the item at that index.
class LeaveApplyItemKey(
    private val key: (LeaveApplicationItem) -> Any,
    private val items: List<LeaveApplicationItem>
) : (Int) -> Any {
    /**
     * Throws when index is outside the items list.
     */
    override fun invoke(index: Int): Any =
        key(items[index])
}
