package com.drarivan.waleedschool.ui.screens.leaveapply

// Maps a list index to the content type of the item at that index.
class LeaveApplyItemContentType(
    private val contentType: (LeaveApplicationItem) -> Any?,
    private val items: List<LeaveApplicationItem>
) : (Int) -> Any? {
    /**
     * Index must be within items. The result may be null.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
