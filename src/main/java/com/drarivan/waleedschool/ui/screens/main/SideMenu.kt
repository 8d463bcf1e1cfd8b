/*
 * Builds the side navigation drawer: a fixed-width gradient column with the user's photo, name and
 * role chip at the top, a scrollable list of destinations in the middle and a logout row at the
 * bottom. menuItemsFor turns usertypeID into an ordered list of MenuEntry values. SideMenuContent
 * renders each entry through MenuRow and passes the entry's destination string to onSelect, while
 * the logout row calls onLogout instead. MenuRow draws both kinds of row, and its isDestructive
 * flag switches the palette.
 */
package com.drarivan.waleedschool.ui.screens.main

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Assignment
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Celebration
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.EditCalendar
import androidx.compose.material.icons.filled.EmojiPeople
import androidx.compose.material.icons.filled.EventAvailable
import androidx.compose.material.icons.filled.EventBusy
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material.icons.filled.FactCheck
import androidx.compose.material.icons.filled.Grade
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Laptop
import androidx.compose.material.icons.filled.LibraryBooks
import androidx.compose.material.icons.filled.MenuBook
import androidx.compose.material.icons.filled.Rule
import androidx.compose.material.icons.filled.WbSunny
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.drarivan.waleedschool.core.AppConfig
import com.drarivan.waleedschool.ui.components.heroGradient
import com.drarivan.waleedschool.ui.navigation.UserType
import com.drarivan.waleedschool.ui.theme.AppColor

/**
 * Builds the list in display order: dashboard and routine always come first, then each role block
 * appends in turn. A teacher gets 2 + 2 + 7 = 11 entries, a student 2 + 2 + 7 + 7 = 18, and a
 * parent 2 + 7 + 7 = 16. Any other usertypeID matches no block and gets only the two base entries.
 */
private fun menuItemsFor(usertypeID: String): List<MenuEntry> {
    val items = mutableListOf(
        MenuEntry("الرئيسية", Icons.Filled.Home, "dashboard"),
        MenuEntry("جدول الحصص", Icons.Filled.CalendarMonth, "routine"),
    )
    // The assignments entry is added here and again in the teacher block; usertypeID can equal
    // only one constant, so no list receives it twice.
    if (usertypeID == UserType.STUDENT) {
        items.add(MenuEntry("الواجبات المدرسية", Icons.Filled.Assignment, "assignments"))
        items.add(MenuEntry("الامتحانات الإلكترونية", Icons.Filled.Laptop, "online_exams"))
    }
    if (usertypeID == UserType.TEACHER) {
        items.add(MenuEntry("الواجبات المدرسية", Icons.Filled.Assignment, "assignments"))
        items.add(MenuEntry("تسجيل حضور الطلاب", Icons.Filled.FactCheck, "teacherattendance"))
    }
    // Students and parents share this block, so a parent sees the same attendance, exam, syllabus,
    // subjects, invoices, marks and payment entries as a student, without assignments or online
    // exams.
    if (usertypeID == UserType.STUDENT || usertypeID == UserType.PARENT) {
        items.add(MenuEntry("الحضور والغياب", Icons.Filled.EventAvailable, "attendance"))
        items.add(MenuEntry("جدول الامتحانات", Icons.Filled.EditCalendar, "examschedule"))
        items.add(MenuEntry("المنهج الدراسي", Icons.Filled.MenuBook, "syllabus"))
        items.add(MenuEntry("مواد الصف", Icons.Filled.LibraryBooks, "subjects"))
        items.add(MenuEntry("الفواتير والرسوم", Icons.Filled.CreditCard, "invoices"))
        items.add(MenuEntry("كشف الدرجات", Icons.Filled.Grade, "marks"))
        items.add(MenuEntry("سجل الدفعات", Icons.Filled.AccountBalanceWallet, "paymenthistory"))
    }
    // There is no else branch, so a usertypeID outside these three adds nothing more and returns
    // only the entries collected so far.
    when (usertypeID) {
        UserType.TEACHER, UserType.STUDENT, UserType.PARENT -> {
            items.add(MenuEntry("إعلانات المدرسة", Icons.Filled.Campaign, "notices"))
            items.add(MenuEntry("فعاليات المدرسة", Icons.Filled.Celebration, "events"))
            items.add(MenuEntry("العطل المدرسية", Icons.Filled.WbSunny, "holidays"))
            items.add(MenuEntry("أنشطة المدرسة", Icons.Filled.EmojiPeople, "activities"))
            items.add(MenuEntry("تعليمات المدرسة", Icons.Filled.Rule, "instructions"))
            items.add(MenuEntry("طلب إجازة/استئذان", Icons.Filled.EventBusy, "leaveapply"))
            items.add(MenuEntry("الملف الشخصي", Icons.Filled.AccountCircle, "profile"))
        }
    }
    return items
}

/**
 * usertypeID alone decides which entries appear, while userType is only shown as the text of the
 * role chip, so the two can disagree without affecting the menu.
 */
@Composable
fun SideMenuContent(
    name: String,
    userType: String,
    usertypeID: String,
    userPhoto: String,
    onSelect: (String) -> Unit,
    onLogout: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .width(290.dp)
            .background(heroGradient())
            .statusBarsPadding(),
    ) {
        // Header
        Row(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .padding(top = 16.dp, bottom = 25.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // If the URL built from userPhoto is null or empty, the generic account icon takes its
            // place at the same 50 dp size, so the name column does not shift.
            val photoUrl = AppConfig.buildFileUrl(userPhoto)
            if (!photoUrl.isNullOrEmpty()) {
                AsyncImage(
                    model = photoUrl,
                    contentDescription = null,
                    modifier = Modifier.size(50.dp).clip(CircleShape)
                )
            } else {
                Icon(
                    Icons.Filled.AccountCircle,
                    contentDescription = null,
                    modifier = Modifier.size(50.dp),
                    tint = Color.White.copy(alpha = 0.9f)
                )
            }
            Column(verticalArrangement = Arrangement.spacedBy(5.dp)) {
                // A blank name falls back to a generic user label; maxLines = 1 keeps a long name
                // from pushing the header taller.
                Text(
                    name.ifEmpty { "مستخدم" },
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1
                )
                // The role chip clips before drawing its background so the tint takes the rounded
                // shape, and pads after it so the text sits inside the tinted area.
                Text(
                    userType,
                    color = Color.White.copy(alpha = 0.85f),
                    fontSize = 11.sp,
                    modifier = Modifier
                        .clip(RoundedCornerShape(12.dp))
                        .background(AppColor.goldLight.copy(alpha = 0.22f))
                        .padding(horizontal = 10.dp, vertical = 3.dp)
                )
            }
        }
        Divider(
            modifier = Modifier.padding(horizontal = 20.dp),
            color = Color.White.copy(alpha = 0.2f)
        )
        // Menu items
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(start = 16.dp, top = 20.dp, end = 16.dp, bottom = 20.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The list is rebuilt on every recomposition and keeps menuItemsFor's order; each tap
            // sends only the entry's destination string, and acting on it is left to onSelect.
            menuItemsFor(usertypeID).forEach { item ->
                MenuRow(
                    icon = item.icon,
                    title = item.title,
                    isDestructive = false
                ) { onSelect(item.destination) }
            }
        }
        // The menu column above takes weight(1f) and scrolls on its own, so however many entries a
        // role has, this divider and the logout row stay at the bottom of the drawer.
        Divider(
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp),
            color = Color.White.copy(alpha = 0.2f)
        )
        // Logout
        Box(Modifier.padding(horizontal = 16.dp, vertical = 14.dp).navigationBarsPadding().padding(bottom = 10.dp)) {
            // Logout is drawn with the destructive palette and calls onLogout rather than
            // onSelect, so it never passes through the destination strings.
            MenuRow(
                icon = Icons.Filled.ExitToApp,
                title = "تسجيل الخروج",
                isDestructive = true
            ) { onLogout() }
        }
    }
}

/**
 * Clip comes before background and clickable, so both the fill and the press feedback follow the
 * rounded corners. Padding comes after clickable, so the whole padded row responds to taps and not
 * just the icon and text.
 */
@Composable
private fun MenuRow(
    icon: ImageVector,
    title: String,
    isDestructive: Boolean,
    onClick: () -> Unit
) {
    // The background is the base color at low alpha: a normal row is white at 0.07, and the
    // destructive row is red at 0.14, twice as strong so logout stands out on the gradient.
    val baseColor = if (isDestructive) Color(0xFFB3333D) else Color.White
    val bg = baseColor.copy(alpha = if (isDestructive) 0.14f else 0.07f)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(bg)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // The icon has no content description because the title text next to it carries the
        // meaning; the destructive row uses a lighter red than its background base so the icon and
        // title stay readable.
        Icon(
            icon,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = if (isDestructive) Color(0xFFE07480) else AppColor.goldLight
        )
        Text(
            title,
            color = if (isDestructive) Color(0xFFE07480) else Color.White,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
