package com.drarivan.waleedschool.ui.screens.leaveapply

/**
 * Display label of a leave category option.
 */
internal object CategoryOptionName : (LeaveCategoryOption) -> String {
    /**
     * The label is the option's name, unchanged.
     */
    override fun invoke(leaveCategoryOption: LeaveCategoryOption): String { return leaveCategoryOption.name }
}
