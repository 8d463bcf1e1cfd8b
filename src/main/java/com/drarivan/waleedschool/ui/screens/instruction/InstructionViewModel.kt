/*
 * Loads school instructions into Compose state for a screen to observe. fetchInstructions clears
 * the error and raises the loading flag. It then requests instructions from ApiManager in
 * viewModelScope. A successful response's data.instructions array becomes InstructionItem values,
 * and any other outcome sets errorMessage.
 */
package com.drarivan.waleedschool.ui.screens.instruction

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.drarivan.waleedschool.core.network.ApiManager
import com.drarivan.waleedschool.core.network.optArrayOrEmpty
import com.drarivan.waleedschool.core.network.optObjectOrNull
import com.drarivan.waleedschool.core.network.stringValueOrNull
import com.drarivan.waleedschool.core.network.toObjectList
import kotlinx.coroutines.launch

class InstructionViewModel : ViewModel() {
    val isLoading = mutableStateOf(false)
    val errorMessage = mutableStateOf("")
    val instructions = mutableStateOf<List<InstructionItem>>(emptyList())

    fun fetchInstructions() {
        isLoading.value = true
        errorMessage.value = ""
        
        viewModelScope.launch {
            try {
                val response = ApiManager.getInstructions()
                // Lowered before parsing, so a mapping failure still ends loading, and the catch
                // lowers it again.
                isLoading.value = false
                val status = response.optBoolean("status", false)
                val data = response.optObjectOrNull("data")
                // A false status or a missing data object leaves the previous instructions list in
                // place and only sets the error.
                if (status && data != null) {
                    instructions.value = data.optArrayOrEmpty("instructions").toObjectList().mapIndexed { index, item ->
                        val id = item.stringValueOrNull("instructionID") ?: index.toString()
                        // The title tries title, then instruction, then name, and falls back to a
                        // fixed default text.
                        val title = item.stringValueOrNull("title")
                            ?: item.stringValueOrNull("instruction")
                            ?: item.stringValueOrNull("name")
                            ?: "تعليمات مدرسية"
                        // The description may stay null when description, details and message are
                        // all absent.
                        val description = item.stringValueOrNull("description")
                            ?: item.stringValueOrNull("details")
                            ?: item.stringValueOrNull("message")
                        InstructionItem(id, title, description)
                    }
                } else {
                    var msg = response.stringValueOrNull("message") ?: "فشل في تحميل تعليمات المدرسة"
                    // Server messages containing permission, checked case-insensitively, are
                    // swapped for a fixed account-permission explanation.
                    if (msg.contains("permission", ignoreCase = true)) {
                        msg = "صلاحية عرض التعليمات غير مفعّلة لحسابك من إعدادات المدرسة."
                    }
                    errorMessage.value = msg
                }
            } catch (e: Exception) {
                // Catches both request and parsing exceptions and reports them with a
                // connection-error prefix.
                isLoading.value = false
                errorMessage.value = "خطأ في الاتصال: " + e.message
            }
        }
    }
}
