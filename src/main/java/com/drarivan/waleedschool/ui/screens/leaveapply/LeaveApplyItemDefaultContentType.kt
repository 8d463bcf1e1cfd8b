package com.drarivan.waleedschool.ui.screens.leaveapply

// Default content type of the leave list items: always null.
val LeaveApplyItemDefaultContentType: (Any?) -> Any? = { null }
