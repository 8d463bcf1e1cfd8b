/*
 * Builds the row for one student assignment in a lazy list: it looks up the assignment by index
 * and passes AssignmentRow a click handler that reports the assignment's ID to onOpenDetail.
 */
package com.drarivan.waleedschool.ui.screens.assignments

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.drarivan.waleedschool.data.models.Assignment

class StudentAssignmentItemContent(
    private val items: List<Assignment>,
    private val onOpenDetail: Function1<String, Unit>,
) {
    @Composable
    fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        // Row for the assignment at the given position
        val assignment = items[index]
        // The click handler passes the ID when it runs, and a missing assignmentID is sent as an
        // empty string rather than skipping the callback.
        AssignmentRow(assignment, {onOpenDetail(assignment.assignmentID?:"") })
    }
}
