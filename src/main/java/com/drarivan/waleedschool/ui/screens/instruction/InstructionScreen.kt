/*
 * Shows the instructions InstructionViewModel loads: fetchInstructions runs once when the screen
 * enters composition and again from the retry action. AppStateContainer receives the loading flag,
 * the error text and whether the list is empty, with the list as its content.
 */
package com.drarivan.waleedschool.ui.screens.instruction

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.drarivan.waleedschool.ui.components.AppCard
import com.drarivan.waleedschool.ui.components.AppStateContainer
import com.drarivan.waleedschool.ui.theme.AppColor

/** The school's instructions: title and text of each. */
@Composable
fun InstructionScreen() {
    val viewModel: InstructionViewModel = viewModel()
    val instructions by viewModel.instructions
    LaunchedEffect(Unit) { viewModel.fetchInstructions() }

    // errorMessage uses "" for no error; ifEmpty turns it into the null the container takes.
    AppStateContainer(
        isLoading = viewModel.isLoading.value,
        isEmpty = instructions.isEmpty(),
        errorMessage = viewModel.errorMessage.value.ifEmpty { null },
        loadingMessage = "جاري تحميل تعليمات المدرسة...",
        emptyTitle = "لا توجد تعليمات مدرسية حالياً",
        retryAction = viewModel::fetchInstructions,
    ) {
        LazyColumn(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
            // One card per instruction; the title always shows, the text only when description is
            // not null.
            items(instructions) { instruction ->
                AppCard {
                    Text(instruction.title, color = AppColor.textPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                    // The 8 dp gap from the title comes with the text, so a card with only a title
                    // has no gap below it.
                    instruction.description?.let { Text(it, Modifier.padding(top = 8.dp), color = AppColor.textSecondary, fontSize = 14.sp) }
                }
            }
        }
    }
}
