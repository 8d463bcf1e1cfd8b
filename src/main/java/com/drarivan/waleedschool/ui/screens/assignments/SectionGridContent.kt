/*
 * Fills a lazy grid with one pill-shaped label per section of the chosen class, filled solid when
 * its id is in the shared selected-ids set and faint otherwise. Tapping a pill runs a
 * SectionToggleAction on that set, and reading the set during composition redraws the pills when
 * it changes.
 */
package com.drarivan.waleedschool.ui.screens.assignments

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drarivan.waleedschool.ui.theme.AppColor

internal class SectionGridContent(
    private val selectedClass: TeacherScopeClass,
    private val selectedSectionIDs: MutableState<Set<String>>
) : (LazyGridScope) -> Unit {
    override fun invoke(scope: LazyGridScope) {
        scope.items(selectedClass.sections) { section ->
            val isSel = section.id in selectedSectionIDs.value
            // The click handler is remembered keyed on the selection flag and section, so it is
            // rebuilt once the flag flips and never acts on an outdated flag.
            Text(section.name, modifier = Modifier.background(
                if (isSel) AppColor.primary else AppColor.primary.copy(alpha = 0.08f),
                RoundedCornerShape(50)
            ).clickable(onClick = remember(isSel, section) {
                // Toggle this section in the selection.
                SectionToggleAction(isSel, section, selectedSectionIDs)
            }).padding(horizontal = 14.dp, vertical = 8.dp),
                color = if (isSel) Color.White else AppColor.primary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}
