/*
 * Renders a generic dropdown picker: an optional caption, then a tappable rounded box showing the
 * caller's selected text, with a menu anchored to that box. Tapping the box sets a local expanded
 * flag that opens the menu. Picking an item passes the option to onSelect and closes the menu,
 * while dismissing only closes it. The box text comes solely from selectedLabel, so the caller
 * must update it after onSelect for the shown value to change.
 */
package com.drarivan.waleedschool.ui.screens.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.drarivan.waleedschool.ui.theme.AppColor
import com.drarivan.waleedschool.ui.theme.AppMetrics

/** منتقٍ بقائمة منسدلة: تسمية اختيارية فوق مربع يعرض القيمة المختارة. */
@Composable
fun <T> DropdownPicker(
    label: String,
    options: List<T>,
    selectedLabel: String,
    displayName: (T) -> String,
    onSelect: (T) -> Unit,
    modifier: Modifier = Modifier,
    tinted: Boolean = true,
) {
    // The open state is remembered per call site, so it survives recomposition but starts closed
    // whenever the picker enters composition; the box click and both menu callbacks share this one
    // flag.
    var expanded by remember { mutableStateOf(false) }
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // تسمية صغيرة فوق المربع (عند تمريرها) — ليست حقل إدخال بتسمية بداخله.
        if (label.isNotEmpty()) {
            // An empty label draws nothing, so no blank gap is left above the box.
            Text(
                label,
                modifier = Modifier.padding(horizontal = 4.dp, vertical = 4.dp),
                color = AppColor.textSecondary,
                fontSize = 13.sp,
            )
        }
        // Wrapping the row and the menu in one Box makes the DropdownMenu anchor to the row's
        // position.
        Box {
            // With tinted false the background alpha is 0, leaving only the 18% primary border
            // visible; clickable comes before padding so the whole padded area responds to taps.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        AppColor.primary.copy(alpha = if (tinted) 0.08f else 0f),
                        RoundedCornerShape(AppMetrics.radiusMedium.dp),
                    )
                    .border(1.dp, AppColor.primary.copy(alpha = 0.18f), RoundedCornerShape(AppMetrics.radiusMedium.dp))
                    .clickable { expanded = true }
                    .padding(horizontal = 16.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // القيمة المختارة بثقل شبه عريض لتكون صريحة.
                Text(selectedLabel, modifier = Modifier.weight(1f), color = AppColor.primary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                // The chevron is decorative; a null contentDescription keeps it out of
                // accessibility announcements, since the row text already conveys the value.
                Icon(Icons.Filled.ExpandMore, contentDescription = null, tint = AppColor.primary.copy(alpha = 0.7f))
            }
            // Tapping outside the menu or pressing back calls onDismissRequest, which only closes
            // the menu without calling onSelect.
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                // Each option becomes one item in list order, so duplicates appear as separate
                // items and an empty list opens an empty menu.
                options.forEach { option ->
                    DropdownMenuItem(
                        text = { Text(displayName(option)) },
                        onClick = {
                            onSelect(option)
                            expanded = false
                        },
                    )
                }
            }
        }
    }
}
