package com.drarivan.waleedschool.ui.screens.marks

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drarivan.waleedschool.data.models.MarkPercentageType
import com.drarivan.waleedschool.data.models.SubjectInfo
import com.drarivan.waleedschool.ui.theme.AppColor
import kotlin.math.roundToInt

// Subject accordion row
@Composable
private fun SubjectMarkRow(
    subject: SubjectInfo,
    examID: String,
    marksData: Map<String, Map<String, Map<String, String?>>>,
    highestData: Map<String, Map<String, Map<String, String?>>>,
    percentages: Map<String, MarkPercentageType>
) {
    var expanded by remember { mutableStateOf(false) }
    val subjectID = subject.subjectID

    // Recomputed only when the map, exam or subject changes, not on every expand toggle.
    val totalMark = remember(marksData, examID, subjectID) {
        // Null or non-numeric entries are skipped and no negatives are filtered; a missing exam or
        // subject gives 0.0.
        marksData[examID]?.get(subjectID)?.values?.mapNotNull { it?.toDoubleOrNull() }?.sum() ?: 0.0
    }
    val highestTotal = remember(highestData, examID, subjectID) {
        // Negative entries are dropped so a "-1" placeholder for a component with no highest mark
        // does not lower the sum; {"40", "-1", "25"} gives 65.
        highestData[examID]?.get(subjectID)?.values?.mapNotNull { it?.toDoubleOrNull() }?.filter { it >= 0 }?.sum() ?: 0.0
    }
    // If passmark is null or does not parse, the colour test uses 50.
    val passMark = subject.passmark?.toDoubleOrNull() ?: 50.0

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(AppColor.surface)
            .animateContentSize()
    ) {
        // Header row — tap to expand
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { expanded = !expanded }
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(subject.subject, fontSize = 15.sp, fontWeight = FontWeight.Bold, color = AppColor.textPrimary)
                Spacer(Modifier.height(4.dp))
                Row(verticalAlignment = Alignment.Top) {
                    Text("أعلى درجة: ", fontSize = 11.sp, color = AppColor.textSecondary)
                    // A zero or all-placeholder total shows a dash instead of 0.
                    Text(
                        if (highestTotal > 0) highestTotal.roundToInt().toString() else "-",
                        fontSize = 11.sp, fontWeight = FontWeight.Bold, color = AppColor.success
                    )
                    Text("  •  النجاح من: ", fontSize = 11.sp, color = AppColor.textSecondary)
                    Text(subject.passmark ?: "50", fontSize = 11.sp, color = AppColor.textPrimary)
                }
            }
            // Total
            Column(horizontalAlignment = Alignment.End) {
                // roundToInt rounds halves up while the colour compares the unrounded total, so
                // 49.5 against a pass mark of 50 shows "50" in the danger colour.
                Text(
                    text = totalMark.roundToInt().toString(),
                    fontSize = 22.sp, fontWeight = FontWeight.Black,
                    color = if (totalMark >= passMark) AppColor.primary else AppColor.danger
                )
                Text("من ${subject.finalmark ?: "100"}", fontSize = 10.sp, color = AppColor.textSecondary)
            }
            Icon(
                imageVector = if (expanded) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore,
                contentDescription = null, tint = AppColor.textSecondary
            )
        }

        // Expanded details
        if (expanded) {
            Divider()
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppColor.surfaceSecondary.copy(alpha = 0.6f))
                    .padding(vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Keys sort as strings, so "10" comes before "2". Rows follow the percentages map,
                // not the marks, so every component gets a row even without a mark.
                val sortedPercIds = percentages.keys.sorted()
                sortedPercIds.forEach { percID ->
                    val perc = percentages[percID] ?: return@forEach
                    // Shows "-" when the exam, subject or component is absent or its value is
                    // null.
                    val markVal = marksData[examID]?.get(subjectID)?.get(percID) ?: "-"
                    val maxVal = highestData[examID]?.get(subjectID)?.get(percID) ?: "-"
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(perc.markpercentagetype, modifier = Modifier.weight(1f), fontSize = 13.sp, color = AppColor.textPrimary)
                        Text("الدرجة: ", fontSize = 11.sp, color = AppColor.textSecondary)
                        Text(markVal, fontSize = 13.sp, fontWeight = FontWeight.Bold, color = AppColor.primary)
                        Spacer(Modifier.width(12.dp))
                        Text("الأعلى: ", fontSize = 11.sp, color = AppColor.textSecondary)
                        // Only the exact "-1" placeholder becomes a dash; any other value is shown
                        // as stored.
                        Text(if (maxVal == "-1") "-" else maxVal, fontSize = 13.sp, color = AppColor.success)
                        Spacer(Modifier.width(8.dp))
                        Text("(${perc.percentage}٪)", fontSize = 11.sp, color = AppColor.textSecondary)
                    }
                }
            }
        }
    }
}
