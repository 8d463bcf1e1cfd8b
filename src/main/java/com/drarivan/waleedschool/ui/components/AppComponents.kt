/*
 * Shared Compose pieces for the app's screens: gradient brushes, a bordered card, loading, error
 * and empty placeholders, a section header, two full-width buttons, and a state wrapper. Colors
 * come from AppColor and sizes from AppMetrics, with integer metrics turned into dp where each is
 * used. AppStateContainer is the routing point: it checks its three state inputs in a fixed order
 * and renders AppLoadingView, AppErrorView, AppEmptyStateView or the caller's content. None of
 * these functions declare remembered state, so every render depends only on the arguments and the
 * theme objects.
 */
package com.drarivan.waleedschool.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drarivan.waleedschool.ui.theme.AppColor
import com.drarivan.waleedschool.ui.theme.AppMetrics

/* ------------------------------------------------------------------ */
/*  Gradients                                                          */
/* ------------------------------------------------------------------ */

@Composable
fun primaryGradient(): Brush = Brush.linearGradient(
    listOf(AppColor.primary, AppColor.primaryDark),
)

/**
 * No start or end offset is given here or in the other two gradients, so Compose runs the gradient
 * from the top-left to the bottom-right corner of whatever area it fills.
 */
@Composable
fun goldGradient(): Brush = Brush.linearGradient(
    listOf(AppColor.gold, AppColor.goldLight),
)

/**
 * The three colors are spaced evenly along the diagonal. The final gold stop at 0.9 alpha lets a
 * little of the underlying surface show through at the far corner.
 */
@Composable
fun heroGradient(): Brush = Brush.linearGradient(
    listOf(
        AppColor.primaryDark,
        AppColor.primary,
        AppColor.gold.copy(alpha = 0.9f),
    ),
)

/* ------------------------------------------------------------------ */
/*  Card modifiers / containers                                        */
/* ------------------------------------------------------------------ */

// Returns the modifier unchanged; the parameters are not applied.
fun Modifier.appCard(
    padding: Int = AppMetrics.spacingM,
    cornerRadius: Int = AppMetrics.radiusMedium,
): Modifier = this

/**
 * cornerRadius is a plain Int interpreted as dp. The card always fills the available
 * width, regardless of the modifier passed in.
 */
@Composable
fun AppCard(
    modifier: Modifier = Modifier,
    padding: Dp = AppMetrics.spacingM.dp,
    cornerRadius: Int = AppMetrics.radiusMedium,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Modifier order matters. The caller's modifier comes first. Clip comes before background so
    // the fill is rounded. The border reuses the same shape, and padding comes last so content
    // sits inside the border; for example, cornerRadius 12 gives 12.dp for both clip and border.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(cornerRadius.dp))
            .background(AppColor.surface)
            .border(1.dp, AppColor.border.copy(alpha = 0.5f), RoundedCornerShape(cornerRadius.dp))
            .padding(padding),
        content = content,
    )
}

/* ------------------------------------------------------------------ */
/*  Loading / error / empty states                                     */
/* ------------------------------------------------------------------ */

@Composable
fun AppLoadingView(
    message: String = "جاري تحميل البيانات...",
    topPadding: Int = 100,
) {
    // topPadding is a plain Int turned into dp, so the default 100 pushes the spinner 100.dp down.
    // spacedBy puts a spacingM gap between the spinner and the message.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = topPadding.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(AppMetrics.spacingM.dp),
    ) {
        // No progress value is passed, so the indicator is indeterminate and keeps spinning until
        // the view leaves composition.
        CircularProgressIndicator(color = AppColor.primary)
        Text(
            message,
            color = AppColor.textSecondary,
            fontSize = 13.sp,
        )
    }
}

/**
 * Only message is required. title has a default, and the retry button appears only when onRetry is
 * non-null.
 */
@Composable
fun AppErrorView(
    message: String,
    title: String = "حدث خطأ",
    onRetry: (() -> Unit)? = null,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 40.dp, bottom = AppMetrics.spacingL.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(AppMetrics.spacingS.dp),
    ) {
        // The 64.dp box is clipped to a circle before its background is drawn, which gives a round
        // 12% danger-tinted halo behind the warning icon.
        Box(
            modifier = Modifier
                .size(64.dp)
                .clip(CircleShape)
                .background(AppColor.danger.copy(alpha = 0.12f)),
            contentAlignment = Alignment.Center,
        ) {
            // contentDescription is null, so accessibility services skip the icon and rely on the
            // title text that follows.
            Icon(
                Icons.Filled.Warning,
                contentDescription = null,
                tint = AppColor.danger,
            )
        }
        Text(
            title,
            color = AppColor.textPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
        Text(
            message,
            modifier = Modifier.padding(horizontal = 24.dp),
            color = AppColor.textSecondary,
            fontSize = 13.sp,
            textAlign = TextAlign.Center,
        )
        // The Spacer is itself a child of the spacedBy column, so the gap above the button is two
        // spacingS gaps plus 6.dp.
        if (onRetry != null) {
            Spacer(Modifier.height(6.dp))
            OutlinedButton(
                onClick = onRetry,
                modifier = Modifier.width(180.dp),
                content = RetryButtonContent.iconAndLabel,
            )
        }
    }
}

/**
 * Both message and icon are optional. Only title is always shown.
 */
@Composable
fun AppEmptyStateView(
    title: String,
    message: String? = null,
    icon: (@Composable () -> Unit)? = null,
) {
    // The 16.dp horizontal padding comes before the clip, so it acts as an outer margin. The 28.dp
    // vertical padding comes after the border, so it insets the content inside the rounded box.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clip(RoundedCornerShape(AppMetrics.radiusMedium.dp))
            .background(AppColor.surfaceSecondary)
            .border(1.dp, AppColor.border.copy(alpha = 0.4f), RoundedCornerShape(AppMetrics.radiusMedium.dp))
            .padding(vertical = 28.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(AppMetrics.spacingS.dp),
    ) {
        // When icon is null, nothing is emitted, and spacedBy adds gaps only between children that
        // exist, so no empty space is left above the title.
        icon?.invoke()
        Text(
            title,
            color = AppColor.textPrimary,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        if (message != null) {
            Text(
                message,
                modifier = Modifier.padding(horizontal = 32.dp),
                color = AppColor.textSecondary,
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/* ------------------------------------------------------------------ */
/*  Section header                                                     */
/* ------------------------------------------------------------------ */

@Composable
fun AppSectionHeader(title: String, subtitle: String? = null) {
    // The 4.dp horizontal inset gives the header a small indent from the surrounding content.
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp),
    ) {
        Text(
            title,
            color = AppColor.textPrimary,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
        )
        // When subtitle is null, nothing is emitted, so the header shrinks to just the title.
        if (subtitle != null) {
            Text(
                subtitle,
                color = AppColor.textSecondary,
                fontSize = 12.sp,
            )
        }
    }
}

/* ------------------------------------------------------------------ */
/*  Buttons                                                            */
/* ------------------------------------------------------------------ */

@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isLoading: Boolean = false,
    enabled: Boolean = true,
) {
    // isLoading also disables the button, so repeat taps are ignored while work runs and
    // disabledContainerColor is shown. The corner radius adds 4 before converting to dp; for
    // example, radiusSmall 8 gives 12.dp.
    Button(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .height(54.dp),
        enabled = enabled && !isLoading,
        shape = RoundedCornerShape((AppMetrics.radiusSmall + 4).dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = AppColor.primary,
            disabledContainerColor = AppColor.textSecondary.copy(alpha = 0.35f),
        ),
    ) {
        // The 20.dp spinner replaces the label and fits inside the fixed 54.dp height, so the
        // button does not change size when loading toggles.
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = Color.White,
                strokeWidth = 2.dp,
            )
        } else {
            Text(
                text,
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

/**
 * SecondaryButton is shorter than PrimaryButton (48.dp against 54.dp), uses radiusSmall without
 * the extra 4, and has no loading or enabled parameters.
 */
@Composable
fun SecondaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The outline is a 1.2.dp primary stroke at 35% alpha, while the text takes full primary
    // through contentColor.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .height(48.dp),
        shape = RoundedCornerShape(AppMetrics.radiusSmall.dp),
        colors = ButtonDefaults.outlinedButtonColors(contentColor = AppColor.primary),
        border = BorderStroke(1.2.dp, AppColor.primary.copy(alpha = 0.35f)),
    ) {
        Text(text, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
}

/* ------------------------------------------------------------------ */
/*  Generic loading + error + empty wrapper                            */
/* ------------------------------------------------------------------ */

@Composable
fun AppStateContainer(
    isLoading: Boolean,
    isEmpty: Boolean,
    errorMessage: String?,
    loadingMessage: String = "جاري تحميل البيانات...",
    emptyTitle: String = "لا توجد بيانات لعرضها",
    emptyMessage: String? = null,
    retryAction: (() -> Unit)? = null,
    emptyIcon: (@Composable () -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    // The branches are tried top to bottom, and the first match wins. Loading overrides
    // everything, even when an error or empty data is also reported.
    when {
        isLoading -> AppLoadingView(loadingMessage)
        // An error is shown only when isEmpty is also true. For example, isLoading=false,
        // isEmpty=false with a non-null errorMessage falls through to content(), and the error is
        // not displayed.
        errorMessage != null && isEmpty -> AppErrorView(errorMessage, onRetry = retryAction)
        // Reached only when there is no error message. emptyIcon is forwarded unchanged, so a null
        // keeps the icon slot empty.
        isEmpty -> AppEmptyStateView(emptyTitle, emptyMessage, emptyIcon)
        else -> content()
    }
}
