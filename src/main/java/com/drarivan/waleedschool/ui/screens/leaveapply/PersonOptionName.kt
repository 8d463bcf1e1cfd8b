package com.drarivan.waleedschool.ui.screens.leaveapply

/**
 * Display label of a recipient person option.
 */
internal object PersonOptionName : (LeaveRecipientPersonOption) -> String {
    /**
     * The label is the option's name, unchanged.
     */
    override fun invoke(leaveRecipientPersonOption: LeaveRecipientPersonOption): String { return leaveRecipientPersonOption.name }
}
