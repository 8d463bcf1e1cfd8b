/*
 * A single attached document's label, with a date text that may be null.
 */
package com.drarivan.waleedschool.ui.screens.profile

data class ProfileDocumentItem(
    val label: String,
    val dateText: String?
)
