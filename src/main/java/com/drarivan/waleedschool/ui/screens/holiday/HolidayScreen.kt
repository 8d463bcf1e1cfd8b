/*
 * Shows the holidays HolidayViewModel loads, fetched once on entering composition and fetched
 * again through the same fetchHolidays on retry. AppStateContainer gets the loading, empty and
 * error states, with the list as its content.
 */
package com.drarivan.waleedschool.ui.screens.holiday

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.drarivan.waleedschool.ui.components.AppCard
import com.drarivan.waleedschool.ui.components.AppStateContainer

/** The school's holidays, one card each. */
@Composable
fun HolidayScreen() {
    val viewModel: HolidayViewModel = viewModel()
    val holidays by viewModel.holidays
    // Keyed on Unit, so recomposition does not fetch again.
    LaunchedEffect(Unit) { viewModel.fetchHolidays() }

    // An empty error string becomes null before it reaches the container.
    AppStateContainer(
        isLoading = viewModel.isLoading.value,
        isEmpty = holidays.isEmpty(),
        errorMessage = viewModel.errorMessage.value.ifEmpty { null },
        loadingMessage = "جاري تحميل العطل المدرسية...",
        emptyTitle = "لا توجد عطل مدرسية حالياً",
        retryAction = viewModel::fetchHolidays,
    ) {
        LazyColumn(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
            // Each holiday's content comes from HolidayItemContent inside its own card, spaced 14
            // dp apart.
            items(holidays) { holiday -> AppCard { HolidayItemContent(holiday) } }
        }
    }
}
