/*
 * Renders the inner content of a subject card as one horizontal row: a 46 dp gradient circle on
 * the left, then a column of text. The circle shows the teacher's photo when
 * AppConfig.buildFileUrl returns a non-null URL for item.teacherPhoto, and otherwise a white book
 * icon. The text column always shows the subject name, adds the code only when it is non-null and
 * non-empty, and ends with exactly one of two rows: the teacher's name with a person icon, or a
 * dimmed fixed notice with a person-off icon. Because the function is declared on ColumnScope, it
 * can only be called from inside a Column.
 */
package com.drarivan.waleedschool.ui.screens.subject

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MenuBook
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PersonOff
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.drarivan.waleedschool.core.AppConfig
import com.drarivan.waleedschool.ui.components.primaryGradient
import com.drarivan.waleedschool.ui.theme.AppColor

/*
 * ============================================================
 * SubjectCardContent
 * ------------------------------------------------------------
 * مسؤول عن شكل الكارت الداخلي في صفحة المادة
 *
 * 1- يعرض صورة المعلم إذا كان موجود
 * 2- يعرض أيقونة الكتاب إذا لم يوجد صورة المعلم
 * 3- يعرض اسم المادة
 * 4- يعرض كود المادة إذا وجد
 * 5- يعرض اسم المعلم إذا كان مرتبط بالمادة
 * 6- يعرض رسالة "لم يُحدَّد معلم مسؤول بعد" إذا لم يوجد
 * ============================================================
 */
@Composable
fun ColumnScope.SubjectCardContent(item: SubjectItem) {

    // ============================================================
    // ترتيب محتوى الكارت بالعرض
    // ============================================================
    Row(
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {

        // ============================================================
        // دائرة صورة المعلم أو أيقونة المادة
        // ============================================================
        Box(
            modifier = Modifier
                .size(46.dp)
                .clip(CircleShape)
                .background(
                    primaryGradient()
                ),
            contentAlignment = Alignment.Center
        ) {

            // The URL is rebuilt from item.teacherPhoto on every recomposition. Only whether it is
            // null picks the branch below, so whatever buildFileUrl returns for a missing or empty
            // photo decides whether the book icon appears.
            val photoUrl = AppConfig
                .buildFileUrl(
                    item.teacherPhoto
                )

            // ============================================================
            // حالة وجود صورة للمعلم
            // ============================================================
            if (
                photoUrl != null
            ) {

                // Coil loads the image asynchronously. Sizing and clipping it to the same 46 dp
                // circle as the Box keeps it inside the gradient disc, which sits behind it and is
                // what shows until the image is drawn.
                AsyncImage(
                    model = photoUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .size(46.dp)
                        .clip(CircleShape)
                )

            } else {

                // ============================================================
                // حالة عدم وجود صورة للمعلم
                // ============================================================
                Icon(
                    Icons.Default.MenuBook,
                    contentDescription = null,
                    tint = Color.White
                )
            }
        }

        // ============================================================
        // عمود معلومات داخل الكارت
        // ============================================================
        Column(
            verticalArrangement = Arrangement.spacedBy(5.dp),
            horizontalAlignment = Alignment.Start
        ) {

            // ============================================================
            // اسم المادة الرئيسي
            // ============================================================
            Text(
                item.subjectName,
                color = AppColor.textPrimary,
                fontWeight = FontWeight.Bold,
                fontSize = 18.sp
            )

            // ============================================================
            // كود المادة إذا كان موجود
            // ============================================================
            item.subjectCode
                ?.takeIf { it.isNotEmpty() }
                ?.let { code ->

                    Text(
                        code,
                        color = AppColor.textSecondary,
                        fontSize = 11.sp
                    )
                }

            // ============================================================
            // حالة وجود المعلم المسؤول
            // ============================================================
            if (
                !item.teacherName.isNullOrEmpty()
            ) {

                // This branch is taken only when teacherName is neither null nor empty. A name
                // made only of spaces still lands here and prints as blank text next to the icon.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // The icon is 12 dp to match the 12 sp name beside it, and it uses the same
                    // primary colour so icon and name read as one label.
                    Icon(
                        Icons.Default.Person,
                        contentDescription = null,
                        modifier = Modifier.size(12.dp),
                        tint = AppColor.primary
                    )

                    // The leading space in the template is the only gap between icon and name,
                    // because this Row uses Arrangement.Start with no spacing. Removing it would
                    // butt the text against the icon.
                    Text(
                        " ${item.teacherName}",
                        color = AppColor.primary,
                        fontSize = 12.sp
                    )
                }

            } else {

                // ============================================================
                // حالة عدم وجود معلم مسؤول
                // ============================================================
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // Both parts of the fallback row use textSecondary at 70% alpha and are one
                    // step smaller (11 dp and 11 sp) than the teacher row. This makes the
                    // missing-teacher state look muted under the bold subject name.
                    Icon(
                        Icons.Filled.PersonOff,
                        contentDescription = null,
                        modifier = Modifier.size(11.dp),
                        tint = AppColor.textSecondary
                            .copy(alpha = .7f)
                    )

                    // The escaped literal also begins with a space to provide the gap from the
                    // icon. Its colour and alpha repeat the icon's settings, so changing one
                    // without the other splits the row's look.
                    Text(
                        " \u0644\u0645 \u064a\u064f\u062d\u062f\u064e\u0651\u062f \u0645\u0639\u0644\u0645 \u0645\u0633\u0624\u0648\u0644 \u0628\u0639\u062f",
                        color = AppColor.textSecondary
                            .copy(alpha = .7f),
                        fontSize = 11.sp
                    )
                }
            }
        }
    }
}
