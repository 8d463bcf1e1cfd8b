/*
 * Holds one activity for display; only id and title are non-null.
 */
package com.drarivan.waleedschool.ui.screens.activities

data class ActivityItem(
    val id: String,
    val title: String,
    val description: String?,
    val date: String?,
    val categoryName: String?,
    val thumbnailUrl: String?
)
