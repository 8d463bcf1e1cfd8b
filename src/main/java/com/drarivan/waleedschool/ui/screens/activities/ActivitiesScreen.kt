/*
 * Shows the activities list that ActivitiesViewModel loads, asking for it once when the screen
 * enters composition. AppStateContainer gets the view model's loading flag, its error text and
 * whether the list is empty, with fetchActivities as the retry. The list itself is the container's
 * content, one card per activity.
 */
package com.drarivan.waleedschool.ui.screens.activities

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.drarivan.waleedschool.ui.components.AppCard
import com.drarivan.waleedschool.ui.components.AppStateContainer
import com.drarivan.waleedschool.ui.theme.AppColor

/** The school's activities, each with its image, category, date and text. */
@Composable
fun ActivitiesScreen() {
    val viewModel: ActivitiesViewModel = viewModel()
    val activities by viewModel.activities
    // Keyed on Unit, so the fetch starts once per entry into composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { viewModel.fetchActivities() }

    // An empty error string is turned into null, so only a non-empty message reaches the container
    // as an error.
    AppStateContainer(
        isLoading = viewModel.isLoading.value,
        isEmpty = activities.isEmpty(),
        errorMessage = viewModel.errorMessage.value.ifEmpty { null },
        loadingMessage = "جاري تحميل أنشطة المدرسة...",
        emptyTitle = "لا توجد أنشطة مدرسية حالياً",
        retryAction = viewModel::fetchActivities,
    ) {
        LazyColumn(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
            items(activities) { activity ->
                AppCard {
                    // The 160 dp image is drawn only when the activity has a thumbnail; Crop fills
                    // the box and trims what overflows it.
                    activity.thumbnailUrl?.let {
                        AsyncImage(
                            model = it,
                            contentDescription = activity.title,
                            contentScale = ContentScale.Crop,
                            modifier = Modifier.fillMaxWidth().height(160.dp).clip(RoundedCornerShape(12.dp))
                        )
                    }
                    Text(activity.title, Modifier.padding(top = 8.dp), color = AppColor.textPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                    // Joins whichever of category and date are present: category "A" with date "B"
                    // gives "A • B", only one of them gives it alone, and neither gives an empty
                    // line.
                    Text(
                        listOfNotNull(activity.categoryName, activity.date).joinToString(" • "),
                        color = AppColor.primary, fontSize = 12.sp
                    )
                    activity.description?.let { Text(it, Modifier.padding(top = 8.dp), color = AppColor.textSecondary, fontSize = 14.sp) }
                }
            }
        }
    }
}
