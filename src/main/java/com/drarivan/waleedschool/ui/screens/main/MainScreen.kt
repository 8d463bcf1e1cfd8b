/*
 * Builds the signed-in shell: a top bar with a menu button and a title taken from the current
 * content route, a content area holding a nested navigation graph, and a side drawer that slides
 * in over a dimming scrim. A single MutableState<Boolean> holds whether the drawer is open. The
 * blur, the menu button, the scrim and the drawer visibility all read it, and the scrim, selection
 * and logout handlers receive it. One NavHostController is shared by the content host and the
 * drawer's selection handler, and its back stack drives the title. Session values from AuthSession
 * are read during composition and passed down.
 */
package com.drarivan.waleedschool.ui.screens.main

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.drarivan.waleedschool.ui.navigation.AuthSession
import com.drarivan.waleedschool.ui.navigation.ContentRoute
import com.drarivan.waleedschool.ui.theme.AppColor

@Composable
fun MainScreen(onLogout: () -> Unit) {
    // The MutableState object is kept as well as the delegated var on the next line because the
    // handlers below are given the state itself, not a snapshot of its value.
    val drawerOpenState = remember { mutableStateOf(false) }
    var drawerOpen by drawerOpenState
    val contentNavController = rememberNavController()
    // currentBackStackEntryAsState triggers recomposition after every navigation, so currentRoute
    // and the title follow it. The entry is null before the graph has a destination, and in that
    // case titleFor receives null.
    val backStackEntry by contentNavController.currentBackStackEntryAsState()
    val currentRoute = backStackEntry?.destination?.route

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .then(if (drawerOpen) Modifier.blur(2.dp) else Modifier)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppColor.surface)
                    .statusBarsPadding()
                    .padding(start = 16.dp, end = 16.dp, top = 8.dp, bottom = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .background(AppColor.primary.copy(alpha = 0.1f))
                        .clickable(enabled = !drawerOpen) { drawerOpen = true },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(Icons.Filled.Menu, contentDescription = "القائمة", tint = AppColor.primary)
                }
                Text(
                    text = ContentRoute.titleFor(currentRoute),
                    modifier = Modifier.weight(1f),
                    color = AppColor.textPrimary, fontSize = 18.sp,
                    fontWeight = FontWeight.Bold, textAlign = TextAlign.Center
                )
                Box(modifier = Modifier.size(40.dp)) // mirror zone keeps the title centered
            }

            Box(
                modifier = Modifier
                    .weight(1f)
                    .background(AppColor.background)
                    .navigationBarsPadding(),
                contentAlignment = Alignment.TopStart
            ) {
                // The role id is read from AuthSession at composition time and handed to the host,
                // which gives it to the destinations that depend on role.
                ContentNavHost(navController = contentNavController, usertypeID = AuthSession.usertypeID.value)
            }
        }

        // The scrim is declared after the Column, so it draws above the content and catches taps
        // anywhere outside the drawer. It fades in and out over 220 ms.
        AnimatedVisibility(
            visible = drawerOpen,
            enter = fadeIn(tween(220)),
            exit = fadeOut(tween(220))
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.28f))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = DrawerCloseAction(drawerOpenState)
                    )
            )
        }

        // The drawer is declared last, so it draws above the scrim. The offset lambda returns
        // minus the full width, so a 300 px wide drawer starts at x = -300, fully off the left
        // edge, and slides to 0 over 280 ms. On exit it slides back the same way.
        AnimatedVisibility(
            visible = drawerOpen,
            enter = slideInHorizontally(tween(280)) { full -> -full },
            exit = slideOutHorizontally(tween(280)) { full -> -full },
            modifier = Modifier.align(Alignment.CenterStart)
        ) {
            // Each item tap opens the chosen route above the dashboard and then closes the drawer,
            // so Back returns to the dashboard, not to the drawer.
            SideMenuContent(
                name = AuthSession.name.value,
                userType = AuthSession.userType.value,
                usertypeID = AuthSession.usertypeID.value,
                userPhoto = AuthSession.userPhoto.value,
                onSelect = DrawerNavigate(contentNavController, drawerOpenState),
                onLogout = LogoutAction(onLogout, drawerOpenState)
            )
        }
    }
}

/**
 * Registers every content route with DASHBOARD as the start destination, so the dashboard always
 * sits at the bottom of this back stack. Routes are registered in two styles. Some destinations
 * are built on each call from the controller or the role id and then invoked with the
 * AnimatedContentScope receiver and the NavBackStackEntry. Others are prebuilt content values
 * passed straight to content.
 */
@Composable
private fun ContentNavHost(navController: NavHostController, usertypeID: String) {
    NavHost(navController = navController, startDestination = ContentRoute.DASHBOARD) {
        // this is the AnimatedContentScope and it is the NavBackStackEntry. Both are forwarded to
        // the value that DashboardDestination returns.
        composable(ContentRoute.DASHBOARD) { DashboardDestination(navController)(this, it) }
        // The role id is captured when the graph is built, so routine, marks, syllabus,
        // attendance, exam schedule and subjects all get the value that ContentNavHost received.
        composable(ContentRoute.ROUTINE) { RoutineDestination(usertypeID)(this, it) }
        composable(ContentRoute.ASSIGNMENTS) { AssignmentsDestination(usertypeID, navController)(this, it) }
        composable(ContentRoute.ASSIGNMENT_DETAIL) { AssignmentDetailDestination(navController)(this, it) }
        // This destination is passed directly because it takes neither the controller nor the role
        // id; the same holds for every content = entry below.
        composable(ContentRoute.ASSIGNMENT_SUBMISSIONS, content = assignmentSubmissionsDestination)
        composable(ContentRoute.MARKS) { MarkDestination(usertypeID)(this, it) }
        composable(ContentRoute.INVOICES) { InvoiceListDestination(navController)(this, it) }
        composable(ContentRoute.INVOICE_DETAIL) { InvoiceDetailDestination(navController)(this, it) }
        composable(ContentRoute.RECEIPT_DETAIL) { ReceiptDetailDestination(navController)(this, it) }
        composable(ContentRoute.ONLINE_EXAMS) { OnlineExamListDestination(navController)(this, it) }
        // Exam taking gets the controller, presumably to move on to EXAM_RESULT or go back, since
        // both are routes in this same graph.
        composable(ContentRoute.EXAM_TAKING) { ExamTakingDestination(navController)(this, it) }
        composable(ContentRoute.EXAM_RESULT, content = examResultDestination)
        composable(ContentRoute.PROFILE, content = profileDestination)
        composable(ContentRoute.SYLLABUS) { SyllabusDestination(usertypeID)(this, it) }
        composable(ContentRoute.ATTENDANCE) { AttendanceDestination(usertypeID)(this, it) }
        composable(ContentRoute.EXAMSCHEDULE) { ExamScheduleDestination(usertypeID)(this, it) }
        composable(ContentRoute.SUBJECTS) { SubjectDestination(usertypeID)(this, it) }
        composable(ContentRoute.NOTICES, content = noticeDestination)
        composable(ContentRoute.EVENTS, content = eventDestination)
        composable(ContentRoute.HOLIDAYS, content = holidayDestination)
        composable(ContentRoute.ACTIVITIES, content = activitiesDestination)
        composable(ContentRoute.INSTRUCTIONS, content = instructionDestination)
        composable(ContentRoute.PAYMENTHISTORY, content = paymentHistoryDestination)
        composable(ContentRoute.LEAVEAPPLY, content = leaveApplyDestination)
        // TEACHERATTENDANCE is the last registered route. Any route that titleFor or the drawer
        // can produce must also be registered here, or navigating to it will fail.
        composable(ContentRoute.TEACHERATTENDANCE, content = teacherAttendanceDestination)
    }
}
