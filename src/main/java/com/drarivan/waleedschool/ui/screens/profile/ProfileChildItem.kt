/*
 * A single child entry built from profile data; the class text may be null.
 */
package com.drarivan.waleedschool.ui.screens.profile

data class ProfileChildItem(
    val id: String,
    val name: String,
    val classInfo: String?
)
