/*
 * Shows the school's event list and lets the user answer whether they will attend each event.
 * EventScreen reads loading, error, event list, answers keyed by event id, the id of the event
 * being sent and a separate response error from EventViewModel state, and calls fetchEvents when
 * it enters composition. Each card from EventItemContent sends taps to viewModel.respond and
 * passes a per-event sending flag to its two ResponseButton rows. A response error appears as a
 * banner above whatever the main area shows.
 */
package com.drarivan.waleedschool.ui.screens.event

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.Celebration
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.drarivan.waleedschool.ui.components.AppCard
import com.drarivan.waleedschool.ui.components.AppEmptyStateView
import com.drarivan.waleedschool.ui.components.AppErrorView
import com.drarivan.waleedschool.ui.components.AppLoadingView
import com.drarivan.waleedschool.ui.components.heroGradient
import com.drarivan.waleedschool.ui.theme.AppColor

@Composable
fun EventScreen() {
    // viewModel() returns the instance scoped to the current owner, so recomposition reuses the
    // same state rather than building a new model.
    val viewModel: EventViewModel = viewModel()
    // Each `by` delegate reads a State value, so any change to these six values recomposes the
    // screen.
    val isLoading by viewModel.isLoading
    val error by viewModel.errorMessage
    val events by viewModel.events
    val myResponses by viewModel.myResponses
    val sendingId by viewModel.sendingEventID
    val responseError by viewModel.responseErrorMessage

    // The Unit key runs the fetch once per entry into composition, not on every recomposition;
    // leaving and coming back to the screen fetches again.
    LaunchedEffect(Unit) {
        viewModel.fetchEvents()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColor.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The banner sits outside the `when` below, so a failed answer is shown while the list
        // stays visible.
        if (responseError.isNotEmpty()) {
            Text(
                text = responseError,
                color = AppColor.danger,
                fontSize = 12.sp,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppColor.danger.copy(alpha = 0.1f))
                    .padding(horizontal = 14.dp, vertical = 8.dp)
            )
        }

        when {
            // Branch order sets priority: while isLoading is true, the spinner shows even if an
            // error message or events are present.
            isLoading -> AppLoadingView("جاري تحميل فعاليات المدرسة...")
            error.isNotEmpty() -> AppErrorView(message = error)
            events.isEmpty() -> AppEmptyStateView(title = "لا توجد فعاليات مدرسية حالياً")
            else -> {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp)
                ) {
                    items(events) { event ->
                        EventItemContent(event, myResponses, sendingId, viewModel)
                    }
                }
            }
        }
    }
}

/**
 * Draws one event card with an icon, title, optional dates, optional description and the two
 * answer buttons.
 */
@Composable
private fun EventItemContent(
    item: EventItem,
    myResponses: Map<String, EventAttendanceResponse>,
    sendingId: String?,
    viewModel: EventViewModel,
) {
    // Only the card whose id equals sendingId shows progress and blocks its buttons; other cards
    // stay tappable during a send.
    val sending = sendingId == item.id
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
                // Worked cases: from "A" with to "A" gives "A", from "A" with to "B" gives "A -
                // B", and an empty or null from hides the line even if to is set.
                if (dateRange != null) {
                    Text(
                        dateRange,
                        color = AppColor.primary,
                        fontSize = 12.sp,
                    )
                }
            }
        }

        // An empty description counts as missing, so neither the text nor its spacer is added.
        val body = item.description?.takeIf { it.isNotEmpty() }
        if (body != null) {
            Spacer(Modifier.height(10.dp))
            Text(
                body,
                color = AppColor.textSecondary,
                fontSize = 12.sp,
            )
        }

        // The divider and its spacing are drawn on every card, whether or not a description was
        // shown.
        Spacer(Modifier.height(10.dp))
        Divider()
        Spacer(Modifier.height(10.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Both buttons take `weight(1f)`, so they split the row evenly. The selected one follows
            // the answer sent for this event. Tapping the already selected button still calls
            // `respond` with that same value.
            ResponseButton(
                text = "سأحضر",
                icon = Icons.Filled.CheckCircle,
                color = AppColor.success,
                selected = myResponses[item.id] == EventAttendanceResponse.ATTENDING,
                sending = sending,
                modifier = Modifier.weight(1f),
                onClick = { viewModel.respond(item.id, true) },
            )
            // With no stored answer for this id, both lookups give null, so neither button is
            // selected.
            ResponseButton(
                text = "لن أحضر",
                icon = Icons.Filled.Cancel,
                color = AppColor.danger,
                selected = myResponses[item.id] == EventAttendanceResponse.NOT_ATTENDING,
                sending = sending,
                modifier = Modifier.weight(1f),
                onClick = { viewModel.respond(item.id, false) },
            )
        }
    }
}

/**
 * Draws one pill-shaped answer button whose fill, icon and text colour depend on `selected`, and
 * which ignores taps while `sending` is true.
 */
@Composable
private fun ResponseButton(
    text: String,
    icon: ImageVector,
    color: Color,
    selected: Boolean,
    sending: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Modifier order matters: clip comes before background so the fill is rounded, and before
    // clickable so the ripple stays inside the corners; padding comes last so the padded area is
    // also tappable.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(if (selected) color else color.copy(alpha = 0.12f))
            .clickable(enabled = !sending, onClick = onClick)
            .padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        // The spinner takes the icon's 14dp slot, so the button keeps its size while an answer is
        // in flight.
        if (sending) {
            CircularProgressIndicator(
                modifier = Modifier.size(14.dp),
                color = if (selected) Color.White else color,
                strokeWidth = 2.dp
            )
        } else {
            Icon(icon, contentDescription = null, modifier = Modifier.size(14.dp), tint = if (selected) Color.White else color)
        }
        Spacer(Modifier.width(6.dp))
        // Selected buttons show white content on the full colour; unselected ones show the colour
        // on a 12% tint of itself.
        Text(text, color = if (selected) Color.White else color, fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
}
