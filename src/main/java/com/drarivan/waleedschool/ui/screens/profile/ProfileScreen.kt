/*
 * Shows the signed-in user's profile, reading all of its data from a ProfileViewModel and asking
 * it to fetch the profile once when the screen enters composition. ProfileScreen picks one of
 * three states: a loading view, an error view whose retry fetches again, or a scrolling column of
 * cards. Each card composable gets the same view model and reads its State values directly, so
 * each one recomposes on its own when those values change. The role flags decide the middle card:
 * children for a parent, academic details for a student, and none for any other role. Summary
 * counts and uploaded documents appear for every role.
 */
package com.drarivan.waleedschool.ui.screens.profile

import androidx.compose.foundation.background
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.EventAvailable
import androidx.compose.material.icons.filled.EventBusy
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.drarivan.waleedschool.core.AppConfig
import com.drarivan.waleedschool.ui.components.AppCard
import com.drarivan.waleedschool.ui.components.AppErrorView
import com.drarivan.waleedschool.ui.components.AppLoadingView
import com.drarivan.waleedschool.ui.components.AppSectionHeader
import com.drarivan.waleedschool.ui.components.goldGradient
import com.drarivan.waleedschool.ui.components.primaryGradient
import com.drarivan.waleedschool.ui.theme.AppColor

/**
 * Entry composable for the profile screen. It owns the view model lookup and the first fetch, and
 * hands the same instance to every card below.
 */
@Composable
fun ProfileScreen() {
    // viewModel() returns the instance kept by the nearest ViewModelStoreOwner, so recomposition
    // reuses it rather than building a new one and losing loaded data.
    val viewModel: ProfileViewModel = viewModel()
    // Reading these State values through delegation here makes ProfileScreen recompose whenever
    // loading or the error text changes.
    val isLoading by viewModel.isLoading
    val error by viewModel.errorMessage

    // The Unit key never changes, so recomposition does not fetch again; the fetch reruns only if
    // the screen leaves composition and comes back, or when the user taps retry.
    LaunchedEffect(Unit) { viewModel.fetchProfile() }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColor.background),
        contentAlignment = Alignment.TopStart
    ) {
        // Branch order matters. Loading is checked first, so the spinner wins even while an old
        // error string is still set. An empty error string means there is no error.
        when {
            isLoading -> AppLoadingView(message = "جاري تحميل الملف الشخصي...")
            // Retry calls the same fetchProfile as the first load, so both paths go through one
            // code path in the view model.
            error.isNotEmpty() -> AppErrorView(
                message = error,
                onRetry = { viewModel.fetchProfile() }
            )
            else -> {
                // verticalScroll comes before padding, so the 16dp padding belongs to the scrolled
                // content and moves with it instead of staying fixed at the screen edge.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(18.dp)
                ) {
                    HeaderCard(viewModel)

                    // Parent is tested before student, so a user with both flags sees only the
                    // children card. A user with neither flag gets no middle card.
                    if (viewModel.isParent) {
                        ChildrenCard(viewModel)
                    } else if (viewModel.isStudent) {
                        AcademicInfoCard(viewModel)
                    }

                    SummaryCard(viewModel)
                    DocumentsCard(viewModel)
                }
            }
        }
    }
}

/**
 * Avatar, name, role badge, and optional email and linked-parent lines, all centred in one card.
 */
@Composable
private fun HeaderCard(viewModel: ProfileViewModel) {
    AppCard {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // buildFileUrl returns a nullable value; null selects the person icon below instead of
            // loading an image.
            val photo = AppConfig.buildFileUrl(viewModel.photoURL.value)

            // The circle is 84dp and the image is 76dp, so (84 - 76) / 2 = 4dp of gradient shows
            // as a ring around the photo.
            Box(
                modifier = Modifier
                    .size(84.dp)
                    .clip(CircleShape)
                    .background(primaryGradient()),
                contentAlignment = Alignment.Center
            ) {
                if (photo != null) {
                    AsyncImage(
                        model = photo,
                        contentDescription = null,
                        modifier = Modifier
                            .size(76.dp)
                            .clip(CircleShape)
                    )
                } else {
                    Icon(
                        Icons.Default.Person,
                        contentDescription = null,
                        tint = Color.White,
                        modifier = Modifier.size(32.dp)
                    )
                }
            }

            Text(
                viewModel.displayName.value,
                color = AppColor.textPrimary,
                fontSize = 19.sp,
                fontWeight = FontWeight.Bold
            )

            // Uses the same parent-before-student order as ProfileScreen, so the badge always
            // matches the card shown. Every other role falls through to the third label.
            val roleLabel = when {
                viewModel.isParent -> "ولي أمر"
                viewModel.isStudent -> "طالب"
                else -> "معلم"
            }
            Text(
                roleLabel,
                modifier = Modifier
                    .background(
                        goldGradient(),
                        shape = RoundedCornerShape(12.dp)
                    )
                    .padding(horizontal = 14.dp, vertical = 5.dp),
                color = Color.White,
                fontSize = 12.sp
            )

            // The email row is left out entirely when the email is empty, rather than showing an
            // icon with no text.
            if (viewModel.email.value.isNotEmpty()) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        Icons.Default.Email,
                        contentDescription = null,
                        tint = AppColor.textSecondary,
                        modifier = Modifier.size(12.dp)
                    )
                    // The leading space inside the string acts as the gap between the icon and the
                    // text, since the Row has no spacing set.
                    Text(
                        " ${viewModel.email.value}",
                        color = AppColor.textSecondary,
                        fontSize = 12.sp
                    )
                }
            }

            // takeIf turns an empty name into null, so a null name and an empty name both skip the
            // line.
            viewModel.linkedParentName.value?.takeIf { it.isNotEmpty() }?.let { parent ->
                Text(
                    "ولي الأمر: $parent",
                    color = AppColor.textSecondary,
                    fontSize = 12.sp
                )
            }
        }
    }
}

/**
 * Shown only for students. Each InfoRow hides itself, so the card can end up with just its header
 * when all four values are missing.
 */
@Composable
private fun AcademicInfoCard(viewModel: ProfileViewModel) {
    AppCard {
        AppSectionHeader(title = "المعلومات الأكاديمية")
        Spacer(modifier = Modifier.height(10.dp))

        InfoRow("الصف الدراسي", viewModel.className.value)
        InfoRow("الشعبة", viewModel.sectionName.value)
        InfoRow("المجموعة", viewModel.groupName.value)
        InfoRow("المادة الاختيارية", viewModel.optionalSubjectName.value)
    }
}

@Composable
private fun InfoRow(title: String, value: String?) {
    // Rows without a value are not shown
    if (!value.isNullOrEmpty()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the title all the leftover width, which pushes the value Text to
            // the far end of the row.
            Text(
                title,
                modifier = Modifier.weight(1f),
                color = AppColor.textSecondary,
                fontSize = 13.sp
            )
            Text(
                value,
                color = AppColor.textPrimary,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}

/**
 * Shown only for parents. It lists linked children, or shows a placeholder message when there are
 * none.
 */
@Composable
private fun ChildrenCard(viewModel: ProfileViewModel) {
    // Delegated read, so the card recomposes when the children list changes.
    val children by viewModel.children
    AppCard {
        // The subtitle is null for an empty list and otherwise the count. For example, three
        // children give "3" followed by the label.
        AppSectionHeader(
            title = "الأبناء",
            subtitle = if (children.isEmpty()) null else "${children.size} طالب"
        )
        Spacer(modifier = Modifier.height(10.dp))

        if (children.isEmpty()) {
            Text(
                "لا يوجد أبناء مرتبطين بحسابك حالياً.",
                color = AppColor.textSecondary,
                fontSize = 13.sp
            )
        } else {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // Each row gives the name the remaining width via weight, so the class badge sits
                // at the end. The badge appears only when classInfo is non-null and non-empty.
                children.forEach { child ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(
                                AppColor.surfaceSecondary,
                                RoundedCornerShape(12.dp)
                            )
                            .padding(10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            Icons.Default.Person,
                            contentDescription = null,
                            tint = AppColor.primary,
                            modifier = Modifier.size(16.dp)
                        )
                        Text(
                            " ${child.name}",
                            modifier = Modifier.weight(1f),
                            color = AppColor.textPrimary,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        // Same null-or-empty rule as the linked parent name in HeaderCard.
                        child.classInfo?.takeIf { it.isNotEmpty() }?.let { info ->
                            Text(
                                info,
                                modifier = Modifier
                                    .background(
                                        AppColor.gold.copy(alpha = 0.12f),
                                        RoundedCornerShape(8.dp)
                                    )
                                    .padding(horizontal = 10.dp, vertical = 4.dp),
                                color = AppColor.gold,
                                fontSize = 12.sp
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Two equal columns showing the attendance record count and the approved leave day count.
 */
@Composable
private fun SummaryCard(viewModel: ProfileViewModel) {
    // The card is given zero padding. The only inset here is the Row's own 16dp vertical padding,
    // so the columns reach the card's side edges.
    AppCard(padding = 0.dp) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Both columns use weight(1f), so they split the row width evenly whatever their text
            // lengths.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(
                    Icons.Default.EventAvailable,
                    contentDescription = null,
                    tint = AppColor.primary
                )
                // The count is turned into text with a string template, so it is shown exactly as
                // the view model holds it.
                Text(
                    "${viewModel.attendanceRecordsCount.value}",
                    color = AppColor.textPrimary,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    "سجلات الحضور",
                    color = AppColor.textSecondary,
                    fontSize = 11.sp
                )
            }

            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(
                    Icons.Default.EventBusy,
                    contentDescription = null,
                    tint = AppColor.gold
                )
                Text(
                    "${viewModel.approvedLeaveDaysCount.value}",
                    color = AppColor.textPrimary,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    "أيام غياب معتمدة",
                    color = AppColor.textSecondary,
                    fontSize = 11.sp
                )
            }
        }
    }
}

/**
 * Lists uploaded documents with an optional date, or shows a placeholder message when the list is
 * empty.
 */
@Composable
private fun DocumentsCard(viewModel: ProfileViewModel) {
    // Delegated read, so the card recomposes when the document list changes.
    val documents by viewModel.documents
    AppCard {
        // The subtitle follows the same rule as ChildrenCard: null when empty, otherwise the
        // document count.
        AppSectionHeader(
            title = "المستندات المرفوعة",
            subtitle = if (documents.isEmpty()) null else "${documents.size} مستند"
        )
        Spacer(modifier = Modifier.height(10.dp))

        if (documents.isEmpty()) {
            Text(
                "لا يوجد مستندات مرفوعة حالياً.",
                color = AppColor.textSecondary,
                fontSize = 13.sp
            )
        } else {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                documents.forEach { document ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(
                                AppColor.surfaceSecondary,
                                RoundedCornerShape(12.dp)
                            )
                            .padding(10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            Icons.Default.Description,
                            contentDescription = null,
                            tint = AppColor.primary,
                            modifier = Modifier.size(16.dp)
                        )
                        // maxLines = 1 keeps every document row one line tall. Long labels are cut
                        // at one line, and weight(1f) leaves room for the date.
                        Text(
                            " ${document.label}",
                            modifier = Modifier.weight(1f),
                            color = AppColor.textPrimary,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium,
                            maxLines = 1
                        )
                        // The date Text is added whenever dateText is non-null.
                        document.dateText?.let {
                            Text(
                                it,
                                color = AppColor.textSecondary,
                                fontSize = 11.sp
                            )
                        }
                    }
                }
            }
        }
    }
}
