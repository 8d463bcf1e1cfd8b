package com.drarivan.waleedschool.ui.screens.routine

import com.drarivan.waleedschool.data.models.RoutineLesson

// يمثل محتوى يوم واحد — قائمة دروس، إجازة نهاية أسبوع، أو فارغ
sealed class RoutineDayValue {
    /**
     * An empty JSON array still gives Lessons with an empty list, not Empty.
     */
    data class Lessons(val list: List<RoutineLesson>) : RoutineDayValue()
    object Weekend : RoutineDayValue()
    object Empty : RoutineDayValue()
}
