/*
 * Renders one syllabus item as a callable object whose content is emitted into the calling layout:
 * a header row, then an optional description, then an optional tappable attachment strip. Each
 * optional block appears only when its string is non-null and non-empty. A tap on the attachment
 * strip builds a URL from the file name through AppConfig and passes it, with the stored Context,
 * to FileOpener.
 */
package com.drarivan.waleedschool.ui.screens.syllabus

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.MenuBook
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drarivan.waleedschool.core.AppConfig
import com.drarivan.waleedschool.ui.screens.common.FileOpener
import com.drarivan.waleedschool.ui.theme.AppColor

// Card body for one syllabus entry: title row, optional description and attachment link.
internal class SyllabusItemContent(
    private val item: SyllabusItem,
    private val context: Context,
) {
    @Composable
    operator fun invoke(cardScope: ColumnScope) {
        // Top alignment keeps the icon and subject badge level with the first line when a long
        // title wraps onto several lines.
        Row(verticalAlignment = Alignment.Top) {
            Icon(Icons.Filled.MenuBook, null, tint = AppColor.primary, modifier = Modifier.size(20.dp))
            Spacer(Modifier.width(8.dp))
            // Weight 1f gives the title all width left after the icon and badge, so the badge
            // stays at the row's end rather than being squeezed out by a long title.
            Text(
                item.title,
                color      = AppColor.textPrimary,
                fontWeight = FontWeight.Bold,
                fontSize   = 16.sp,
                modifier   = Modifier.weight(1f),
            )
            // An empty subjectName counts the same as null, so no empty badge made only of tinted
            // background and padding is drawn.
            item.subjectName?.takeIf { it.isNotEmpty() }?.let { subj ->
                Text(
                    subj,
                    color      = AppColor.gold,
                    fontWeight = FontWeight.Bold,
                    fontSize   = 11.sp,
                    modifier   = Modifier
                        .background(AppColor.gold.copy(alpha = 0.12f), RoundedCornerShape(6.dp))
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                )
            }
        }
        // The spacer sits inside the let, so no gap is added when the description is null or
        // empty.
        item.description?.takeIf { it.isNotEmpty() }?.let { desc ->
            Spacer(Modifier.height(8.dp))
            // Long descriptions are cut off after four lines.
            Text(desc, color = AppColor.textSecondary, fontSize = 14.sp, maxLines = 4)
        }
        // An empty or null attachmentName hides the whole section, divider included. A non-empty
        // name goes unchanged into AppConfig.buildFileUrl.
        item.attachmentName?.takeIf { it.isNotEmpty() }?.let { fn ->
            Spacer(Modifier.height(8.dp))
            Divider()
            Spacer(Modifier.height(8.dp))
            // Because clickable comes before padding, taps anywhere on the tinted strip are
            // caught, including its padding.
            Row(
                verticalAlignment  = Alignment.CenterVertically,
                modifier           = Modifier
                    .fillMaxWidth()
                    .background(AppColor.primary.copy(alpha = 0.08f), RoundedCornerShape(12.dp))
                    .clickable { FileOpener.open(context, AppConfig.buildFileUrl(fn)) }
                    .padding(horizontal = 12.dp, vertical = 10.dp),
            ) {
                Icon(Icons.Filled.Download, null, tint = AppColor.primary, modifier = Modifier.size(16.dp))
                Spacer(Modifier.width(10.dp))
                // The label is fixed text, and the attachment's own file name is never shown.
                Text(
                    "تحميل / عرض الملف المرفق",
                    color      = AppColor.primary,
                    fontWeight = FontWeight.SemiBold,
                    fontSize   = 13.sp,
                )
            }
        }
    }
}
