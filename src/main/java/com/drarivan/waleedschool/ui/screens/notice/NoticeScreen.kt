/*
 * Shows the school's notices as a scrolling list of cards, loaded through NoticeViewModel when the
 * screen first composes. AppStateContainer gets the loading flag, whether the list is empty, the
 * error and a retry that runs the same fetch again; the list is its content.
 */
package com.drarivan.waleedschool.ui.screens.notice

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.drarivan.waleedschool.ui.components.AppCard
import com.drarivan.waleedschool.ui.components.AppStateContainer
import com.drarivan.waleedschool.ui.theme.AppColor

/** The school's notices: title, date and text of each. */
@Composable
fun NoticeScreen() {
    val viewModel: NoticeViewModel = viewModel()
    val notices by viewModel.notices
    // Keyed on Unit, so the fetch runs once when the screen enters composition and not on every
    // recomposition; retry passes the same method reference.
    LaunchedEffect(Unit) { viewModel.fetchNotices() }

    AppStateContainer(
        isLoading = viewModel.isLoading.value,
        isEmpty = notices.isEmpty(),
        errorMessage = viewModel.errorMessage.value.ifEmpty { null },
        loadingMessage = "جاري تحميل إعلانات المدرسة...",
        emptyTitle = "لا توجد إعلانات مدرسية حالياً",
        retryAction = viewModel::fetchNotices,
    ) {
        LazyColumn(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
            items(notices) { notice ->
                AppCard {
                    Text(notice.title, color = AppColor.textPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                    // date and description are nullable; a null one emits no Text, so a notice
                    // with neither shows only its title.
                    notice.date?.let { Text(it, color = AppColor.primary, fontSize = 12.sp) }
                    notice.description?.let { Text(it, Modifier.padding(top = 8.dp), color = AppColor.textSecondary, fontSize = 14.sp) }
                }
            }
        }
    }
}
