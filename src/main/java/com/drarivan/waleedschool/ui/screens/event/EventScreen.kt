package com.drarivan.waleedschool.ui.screens.event

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.Celebration
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController

import com.drarivan.waleedschool.ui.components.AppCard
import com.drarivan.waleedschool.ui.components.AppScaffold
import com.drarivan.waleedschool.ui.components.BackTopBar
import com.drarivan.waleedschool.ui.components.ErrorView
import com.drarivan.waleedschool.ui.components.FullPageLoading
import com.drarivan.waleedschool.ui.components.heroGradient
import com.drarivan.waleedschool.ui.theme.AppColor

@Composable
fun EventScreen(
    controller: AppController,
    nav: NavHostController,
) {
    val viewModel = controller.eventViewModel
    // The state is collected only while the lifecycle is at least STARTED.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    AppScaffold(
        navController = nav,
        topBar = { BackTopBar("الفعاليات", nav) },
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
        ) {
            // Retry from the error state calls `load` again.
            when (val loadState = state.loadState) {
                is DataState.Loading -> FullPageLoading("جاري تحميل الفعاليات...")
                is DataState.Success -> EventsScreenContent(
                    events = loadState.value,
                    sendingEventId = state.sendingEventId,
                    viewModel = viewModel,
                    modifier = Modifier.fillMaxSize(),
                )

                is DataState.Error -> ErrorView(
                    message = loadState.message,
                    onRetry = viewModel::load,
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
    }
}

@Composable
private fun EventsScreenContent(
    events: List<EventItem>,
    sendingEventId: String?,
    viewModel: EventViewModel,
    modifier: Modifier = Modifier,
) {
    // An empty list shows a message instead of a blank LazyColumn. The early return keeps the list
    // from being composed as well.
    if (events.isEmpty()) {
        Box(
            modifier = modifier
                .fillMaxSize()
                .padding(32.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                "لا توجد فعاليات حالياً",
                color = AppColor.textSecondary,
                fontSize = 15.sp,
            )
        }
        return
    }
    LazyColumn(
        modifier = modifier,
        contentPadding = PaddingValues(vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Keys must be unique per list: a repeated id makes LazyColumn throw. Keying by id keeps
        // each card's state attached to its event when the list reorders.
        items(events, key = { it.id }) { item ->
            EventCard(
                item = item,
                sending = sendingEventId == item.id,
                viewModel = viewModel,
            )
        }
    }
}

@Composable
private fun EventCard(
    item: EventItem,
    sending: Boolean,
    viewModel: EventViewModel,
) {
    AppCard {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Box(
                modifier = Modifier
                    .size(46.dp)
                    .background(heroGradient(), CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // The icon is decorative because the title beside it carries the meaning, so it
                // has no content description.
                Icon(
                    imageVector = Icons.Filled.Celebration,
                    contentDescription = null,
                    tint = Color.White,
                )
            }

            Column(
                verticalArrangement = Arrangement.spacedBy(5.dp),
            ) {
                Text(
                    item.title,
                    color = AppColor.textPrimary,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                )
                // "from - to" when an end date differs from the start, otherwise just the start.
                val dateRange = item.fromDate?.takeIf { it.isNotEmpty() }?.let { from ->
                    item.toDate?.takeIf { it.isNotEmpty() && it != from }?.let { "$from - $it" } ?: from
                }
                // `dateRange` is null whenever `fromDate` is null or empty, so a lone `toDate` is
                // never shown. With from "X" and to "Y" it reads "X - Y". With to "X", empty or
                // null it reads "X".
                if (dateRange != null) {
                    Text(
                        dateRange,
                        color = AppColor.primary,
                        fontSize = 12.sp,
                    )
                }
            }
        }

        // An empty description counts as missing. The spacer sits inside the check, so no gap is
        // left when there is no text.
        val body = item.description?.takeIf { it.isNotEmpty() }
        if (body != null) {
            Spacer(Modifier.height(10.dp))
            Text(
                body,
                color = AppColor.textSecondary,
                fontSize = 12.sp,
            )
        }

        Spacer(Modifier.height(10.dp))
        Divider()
        Spacer(Modifier.height(10.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Both buttons take `weight(1f)`, so they split the row evenly. The active one follows
            // the saved `userResponse`. Tapping the already active button still calls `respond`
            // with that same value.
            ResponseButton(
                label = "سأحضر",
                icon = Icons.Filled.CheckCircle,
                color = AppColor.success,
                active = item.userResponse == EventAttendanceResponse.ATTENDING,
                sending = sending,
                modifier = Modifier.weight(1f),
                onClick = { viewModel.respond(item, EventAttendanceResponse.ATTENDING) },
            )
            ResponseButton(
                label = "لن أحضر",
                icon = Icons.Filled.Cancel,
                color = AppColor.danger,
                active = item.userResponse == EventAttendanceResponse.NOT_ATTENDING,
                sending = sending,
                modifier = Modifier.weight(1f),
                onClick = { viewModel.respond(item, EventAttendanceResponse.NOT_ATTENDING) },
            )
        }
    }
}

@Composable
private fun ResponseButton(
    label: String,
    icon: ImageVector,
    color: Color,
    active: Boolean,
    sending: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // An active button is filled with its color and has a white icon and label. An inactive one is
    // transparent with a colored icon and label. The border is drawn in both states, so the
    // buttons keep the same size when they toggle.
    val bg = if (active) color else Color.Transparent
    val tint = if (active) Color.White else color
    Row(
        modifier = modifier
            .background(bg, RoundedCornerShape(12.dp))
            .border(1.5.dp, color, RoundedCornerShape(12.dp))
            .clickable(enabled = !sending) { onClick() }
            .padding(vertical = 10.dp, horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
    ) {
        Icon(icon, contentDescription = null, tint = tint)
        Text(label, color = tint, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
}
