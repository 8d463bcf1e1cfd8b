/*
 * Gives a student's name, or an empty string when it is null.
 */
package com.drarivan.waleedschool.ui.screens.marks

import com.drarivan.waleedschool.data.models.ChildStudent

object StudentNameSelector : (ChildStudent) -> String {
    override fun invoke(student: ChildStudent): String = student.name.orEmpty()
}
