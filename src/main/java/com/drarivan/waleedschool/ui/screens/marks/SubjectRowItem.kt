package com.drarivan.waleedschool.ui.screens.marks

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.traceEventEnd
import com.drarivan.waleedschool.data.models.SubjectInfo

class SubjectRowItem(
    private val items: List<Any?>,
    private val subjectsState: MutableState<Map<String, SubjectInfo>>,
    private val selectedExamState: MutableState<String>,
    private val marksState: MutableState<Any?>,
    private val highestState: MutableState<Any?>,
    private val percentagesState: MutableState<Any?>,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed1: Int,
    ) {
        sourceInformation(composer, "C148@6730L22:LazyDsl.kt#428nma")
        // Compose change bits for the scope and index parameters
        var dirty = changed1
        // When the caller gives no change bits for scope, the composer is asked directly.
        if (changed1 and 0xe == 0) {
            dirty = dirty or if (composer.changed(scope))
                0x4
            else
                0x2
        }
        if (changed1 and 0x70 == 0) {
            dirty = dirty or if (composer.changed(index))
                0x20
            else
                0x10
        }
        // Skips only when both parameters are known unchanged and the composer allows skipping.
        if ((dirty and 0x2db xor 0x92 != 0 || !composer.skipping)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)"
                )
            }
            // Items are subject ids; a non-String item throws ClassCastException.
            val subjectId = items[index] as String
            composer.startReplaceableGroup(-869032848)
            sourceInformation(composer, "C:MarkScreen.kt#6k3oft")
            val subject = subjectsState.value[subjectId]
            composer.startReplaceableGroup(803251326)
            sourceInformation(composer, "*176@8698L63")
            // Ids missing from the subjects map render no row.
            if (subject != null) {
                SubjectMarkRow(
                    subject,
                    selectedExamState.value,
                    marksState.value,
                    highestState.value,
                    percentagesState.value,
                    composer,
                    37376
                )
            }
            // Groups close in reverse order of opening, inner group first.
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else
            composer.skipToGroupEnd()
    }
}
