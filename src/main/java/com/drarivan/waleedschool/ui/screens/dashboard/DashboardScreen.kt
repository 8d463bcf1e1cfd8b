/*
 * Builds the school dashboard from a view model obtained through viewModel(), whose loading,
 * error, tile, event, holiday and user values DashboardScreen reads as Compose state and lays out
 * top to bottom. A profile header shows whenever a user name is present. Below it comes one of
 * three things: a loading view, an error view with retry, or the content, which is a two-column
 * grid of count tiles followed by a list of events and holidays. UserHeaderCard, DashboardTileCard
 * and EventRow are private pieces that draw one header, one tile and one event or holiday row.
 */
package com.drarivan.waleedschool.ui.screens.dashboard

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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.EventBusy
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.MenuBook
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.drarivan.waleedschool.core.AppConfig
import com.drarivan.waleedschool.data.models.DashboardTile
import com.drarivan.waleedschool.ui.components.AppCard
import com.drarivan.waleedschool.ui.components.AppEmptyStateView
import com.drarivan.waleedschool.ui.components.AppErrorView
import com.drarivan.waleedschool.ui.components.AppLoadingView
import com.drarivan.waleedschool.ui.components.AppSectionHeader
import com.drarivan.waleedschool.ui.components.primaryGradient
import com.drarivan.waleedschool.ui.theme.AppColor
import com.drarivan.waleedschool.ui.theme.AppMetrics

/**
 * Shared corner radius for every dashboard tile, taken from AppMetrics.radiusMedium and converted
 * to dp.
 */
private val TileCornerRadius = AppMetrics.radiusMedium.dp

@Composable
fun DashboardScreen(onOpenProfile: () -> Unit) {
    val vm: DashboardViewModel = viewModel()
    // LaunchedEffect(Unit) runs once when the screen enters composition. The emptiness check stops
    // a refetch when the screen comes back with a view model that already holds tiles.
    LaunchedEffect(Unit) { if (vm.tiles.value.isEmpty()) vm.fetchDashboard() }
    val isLoading by vm.isLoading
    val error by vm.errorMessage
    val tiles by vm.tiles
    val events by vm.events
    val holidays by vm.holidays
    val userName by vm.userName
    val userPhoto by vm.userPhoto

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(28.dp),
    ) {
        if (userName.isNotEmpty()) UserHeaderCard(userName, userPhoto, onOpenProfile, Modifier.padding(horizontal = 16.dp))
        // The loading and error views replace the content only while tiles is empty. Once tiles
        // exist, a refresh in progress or a later error leaves the existing tiles on screen.
        // Loading is checked first, so a loading state with an error still set shows the spinner.
        // Retry calls fetchDashboard again.
        if (isLoading && tiles.isEmpty()) AppLoadingView("جاري مزامنة وتحديث البيانات...")
        else if (error.isNotEmpty() && tiles.isEmpty()) AppErrorView(error, onRetry = { vm.fetchDashboard() })
        else {
            // The grid sits inside a vertically scrolling Column, which gives it unbounded height.
            // heightIn(max = 2000.dp) bounds it so the lazy grid can measure, and
            // userScrollEnabled = false leaves all scrolling to the outer column. With two fixed
            // columns, five tiles make three rows, and the last row holds one tile.
            LazyVerticalGrid(
                GridCells.Fixed(2), Modifier.heightIn(max = 2000.dp).padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp), horizontalArrangement = Arrangement.spacedBy(16.dp),
                userScrollEnabled = false
            ) { items(tiles) { DashboardTileCard(it) } }

            Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                AppSectionHeader("الفعاليات والإجازات القادمة")
                // The empty state appears only when both lists are empty. If either list has
                // entries, the rows are shown instead.
                if (events.isEmpty() && holidays.isEmpty()) AppEmptyStateView("لا توجد أحداث قريبة", "سيتم عرض الأنشطة المدرسية والإجازات الرسمية القادمة هنا بمجرد إضافتها.")
                else Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    // Events come first and show a "from إلى to" range with the non-holiday style.
                    // Holidays follow, showing only their start date. Neither list is re-sorted
                    // here, so rows keep the order the view model supplies.
                    events.forEach { EventRow(it.title, "${it.fdate} إلى ${it.tdate}", false) }
                    holidays.forEach { EventRow(it.title, it.fdate, true) }
                }
            }
        }
    }
}

@Composable
private fun UserHeaderCard(name: String, photo: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The whole card is clickable and calls onClick, which DashboardScreen wires to onOpenProfile.
    AppCard(modifier = modifier.clickable(onClick = onClick)) {
        Row(horizontalArrangement = Arrangement.spacedBy(14.dp), verticalAlignment = Alignment.CenterVertically) {
            // The result is checked with isNullOrEmpty, so a null or empty URL falls back to a
            // white person icon on the gradient circle. A 44dp image inside the 50dp circle leaves
            // a 3dp gradient ring around the photo.
            val url = AppConfig.buildFileUrl(photo)
            Box(Modifier.size(50.dp).clip(CircleShape).background(primaryGradient()), contentAlignment = Alignment.Center) {
                if (!url.isNullOrEmpty()) AsyncImage(model = url, contentDescription = null, modifier = Modifier.size(44.dp).clip(CircleShape))
                else Icon(Icons.Filled.Person, null, tint = Color.White)
            }
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                Text(name, color = AppColor.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                Text("عرض الملف الشخصي", color = AppColor.textSecondary, fontSize = 12.sp)
            }
            Icon(Icons.Filled.ChevronLeft, null, tint = AppColor.textSecondary)
        }
    }
}

@Composable
private fun DashboardTileCard(tile: DashboardTile) {
    // tile.color is matched as an exact string. Any value not listed falls through to the
    // primary-to-primaryDark gradient.
    val gradient = when (tile.color) {
        "bg-teal-light" -> Brush.linearGradient(listOf(Color(0xFF338C80), Color(0xFF4DA694)))
        "bg-orange-dark" -> Brush.linearGradient(listOf(AppColor.gold, AppColor.gold.copy(0.8f)))
        "bg-purple-light" -> Brush.linearGradient(listOf(Color(0xFF805182), Color(0xFF996699)))
        "bg-pink-light" -> Brush.linearGradient(listOf(AppColor.primaryLight, AppColor.primary))
        else -> Brush.linearGradient(listOf(AppColor.primary, AppColor.primaryDark))
    }
    // tile.link picks the tile icon. Unrecognised links get the generic grid icon.
    val icon = when (tile.link) {
        "student" -> Icons.Filled.Groups; "subject" -> Icons.Filled.MenuBook; "teacher" -> Icons.Filled.People
        "holiday" -> Icons.Filled.EventBusy; "invoice" -> Icons.Filled.Description; else -> Icons.Filled.GridView
    }
    // The fixed 115dp height keeps both tiles in a row the same size. SpaceBetween pins the icon
    // and count to the top and the title to the bottom.
    Column(
        Modifier.height(115.dp).clip(RoundedCornerShape(TileCornerRadius)).background(gradient).padding(16.dp),
        verticalArrangement = Arrangement.SpaceBetween,
    ) {
        Row(verticalAlignment = Alignment.Top) {
            Box(Modifier.size(40.dp).clip(CircleShape).background(Color.White.copy(0.22f)), contentAlignment = Alignment.Center) {
                Icon(icon, null, modifier = Modifier.size(18.dp), tint = Color.White)
            }
            Spacer(Modifier.weight(1f))
            Text("${tile.count}", fontSize = 34.sp, fontWeight = FontWeight.Bold, color = Color.White)
        }
        // A non-null menu is used as is, even when it is empty. Otherwise the title is the link
        // with its first character uppercased, so "student" becomes "Student".
        val title = tile.menu ?: tile.link.replaceFirstChar { it.uppercase() }
        // maxLines = 1 keeps a long title from growing past the tile's fixed height.
        Text(title, fontSize = 16.sp, fontWeight = FontWeight.Bold, color = Color.White.copy(0.95f), maxLines = 1)
    }
}

@Composable
private fun EventRow(title: String, date: String, isHoliday: Boolean) {
    // The card's own padding is zeroed because the inner Row supplies its padding of 16dp
    // horizontally and 12dp vertically.
    AppCard(padding = 0.dp) {
        Row(Modifier.padding(horizontal = 16.dp, vertical = 12.dp), horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // A holiday uses the danger colour for its icon and badge background. An event uses
            // primary with a notification icon.
            val tint = if (isHoliday) AppColor.danger else AppColor.primary
            Box(Modifier.size(30.dp).clip(CircleShape).background(tint.copy(0.1f)), contentAlignment = Alignment.Center) {
                Icon(if (isHoliday) Icons.Filled.EventBusy else Icons.Filled.NotificationsActive, null, modifier = Modifier.size(15.dp), tint = tint)
            }
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(title, fontWeight = FontWeight.Bold, fontSize = 15.sp, color = AppColor.textPrimary)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Filled.Schedule, null, modifier = Modifier.size(12.dp), tint = AppColor.textSecondary)
                    Text(date, fontSize = 13.sp, color = AppColor.textSecondary)
                }
            }
            // The trailing accent bar is danger for holidays and gold for events, so the two kinds
            // stay distinguishable even when their titles look alike.
            Box(Modifier.width(4.dp).height(36.dp).clip(RoundedCornerShape(3.dp)).background(if (isHoliday) AppColor.danger else AppColor.gold))
        }
    }
}
