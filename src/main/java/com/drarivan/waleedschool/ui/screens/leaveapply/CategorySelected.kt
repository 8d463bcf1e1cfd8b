/*
 * Records a chosen leave category by writing only its id into the given Compose state; the
 * option's name is not kept.
 */
package com.drarivan.waleedschool.ui.screens.leaveapply

import androidx.compose.runtime.MutableState

/**
 * Stores the chosen leave category.
 */
internal class CategorySelected(private val selectedCategoryIdState: MutableState<String>) : (LeaveCategoryOption) -> Unit {
    override fun invoke(option: LeaveCategoryOption) {
        this.selectedCategoryIdState.value = option.id
    }
}
