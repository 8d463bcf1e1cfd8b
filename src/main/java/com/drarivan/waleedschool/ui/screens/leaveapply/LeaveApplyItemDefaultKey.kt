package com.drarivan.waleedschool.ui.screens.leaveapply

// Default per-item value for lazy list items: always null.
val LeaveApplyItemDefaultKey: (Any?) -> Any? = { null }
