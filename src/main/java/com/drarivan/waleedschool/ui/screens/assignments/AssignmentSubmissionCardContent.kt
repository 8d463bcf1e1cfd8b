/*
 * Renders the body of one assignment-submission card inside a caller's Column. It shows a header
 * row with an avatar icon, the student name and an optional register number, then an optional
 * submission date. It then chooses one of two endings: a tappable download row, or a note that no
 * file was attached. That choice depends only on whether AppConfig.buildFileUrl returns a URL for
 * the answer file.
 */
package com.drarivan.waleedschool.ui.screens.assignments

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Person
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

/**
 * The Context is kept only so a tap on the download row can hand it to FileOpener together with
 * the built URL.
 */
class AssignmentSubmissionCardContent(
    private val submission: AssignmentSubmissionItem,
    private val context: Context,
) {
    /**
     * Content is an extension on ColumnScope, so it must be called inside a Column's content
     * lambda, for example with(card) { Content() }. Its children then stack vertically in that
     * Column.
     */
    @Composable
    fun ColumnScope.Content() {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .background(AppColor.primary.copy(alpha = 0.1f), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Icon(Icons.Filled.Person, null, Modifier.size(18.dp), tint = AppColor.primary)
            }
            Spacer(Modifier.width(10.dp))
            // weight(1f) gives the name column whatever width is left after the 36dp avatar and
            // the 10dp gap.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    submission.studentName,
                    color = AppColor.textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
                // isNullOrEmpty hides the register-number line both when the value is null and
                // when it is an empty string.
                if (!submission.registerNo.isNullOrEmpty()) {
                    Text(
                        "رقم القيد: ${submission.registerNo}",
                        color = AppColor.textSecondary,
                        fontSize = 11.sp
                    )
                }
            }
        }

        // The spacer sits inside the condition, so a missing date leaves no extra gap above the
        // file section.
        if (!submission.answerDate.isNullOrEmpty()) {
            Spacer(Modifier.height(8.dp))
            Text(
                text = "تاريخ التسليم: ${submission.answerDate}",
                color = AppColor.textSecondary,
                fontSize = 11.sp
            )
        }

        // A null URL is the single signal for "no attachment", and it selects the else branch
        // below.
        val fileUrl = AppConfig.buildFileUrl(submission.answerFile)
        if (fileUrl != null) {
            Spacer(Modifier.height(10.dp))
            Divider()
            Spacer(Modifier.height(10.dp))
            // The clickable modifier covers the full-width row, so a tap anywhere on it opens the
            // chooser. The non-null fileUrl is captured in the lambda.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { FileOpener.openFileWithChooser(context, fileUrl) }
            ) {
                Icon(Icons.Filled.Download, null, Modifier.size(16.dp), tint = AppColor.primary)
                Spacer(Modifier.width(6.dp))
                // The generic download label is used only when the original file name is null.
                // maxLines = 1 keeps long file names to a single line.
                Text(
                    submission.answerFileOriginal ?: "تحميل إجابة الطالب",
                    color = AppColor.primary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1
                )
            }
        } else {
            Spacer(Modifier.height(8.dp))
            Text(
                text = "لم يرفق الطالب ملفاً",
                color = AppColor.textSecondary,
                fontSize = 12.sp
            )
        }
    }
}
