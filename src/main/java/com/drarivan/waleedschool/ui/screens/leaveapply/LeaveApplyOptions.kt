package com.drarivan.waleedschool.ui.screens.leaveapply

/** A leave category the form offers. */
data class LeaveCategoryOption(val id: String, val name: String)

/** A role a leave application can be addressed to. */
data class LeaveRecipientRoleOption(val id: String, val name: String)

/** A person of the chosen role. */
data class LeaveRecipientPersonOption(val id: String, val name: String)
