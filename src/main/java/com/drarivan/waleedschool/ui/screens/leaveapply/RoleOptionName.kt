package com.drarivan.waleedschool.ui.screens.leaveapply

/**
 * Display label of a recipient role option.
 */
internal object RoleOptionName : (LeaveRecipientRoleOption) -> String {
    /**
     * The label is the option's name, unchanged.
     */
    override fun invoke(leaveRecipientRoleOption: LeaveRecipientRoleOption): String { return leaveRecipientRoleOption.name }
}
