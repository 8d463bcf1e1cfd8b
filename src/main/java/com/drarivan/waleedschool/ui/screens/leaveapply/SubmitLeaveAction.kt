/*
 * Reads the leave form's current state and hands it to the view model's submit in one call. Role,
 * person and category go as stored id strings, both dates are formatted with the injected
 * formatter, and an optional attachment is built from three separate state values.
 */
package com.drarivan.waleedschool.ui.screens.leaveapply

import androidx.compose.runtime.MutableState
import com.drarivan.waleedschool.core.network.ApiClient
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Submits the leave request; the attachment is sent only when its bytes, name and mime type are all set.
 */
internal class SubmitLeaveAction(private val viewModel: LeaveApplyViewModel, private val dateFormatter: SimpleDateFormat, private val attachedBytesState: MutableState<ByteArray?>, private val attachedFileNameState: MutableState<String?>, private val attachedMimeState: MutableState<String?>, private val selectedRoleIdState: MutableState<String>, private val selectedPersonIdState: MutableState<String>, private val selectedCategoryIdState: MutableState<String>, private val fromDateMillisState: MutableState<Long>, private val toDateMillisState: MutableState<Long>, private val reasonState: MutableState<String>) : () -> Unit {
    override fun invoke() {
        val attachedBytes = this.attachedBytesState.value
        var multipartFile: ApiClient.MultipartFile? = null
        // If the bytes, the name or the mime type is null, no file is built and submit receives
        // null; the part is named "attachment".
        if (attachedBytes != null && this.attachedFileNameState.value != null && this.attachedMimeState.value != null) {
            multipartFile = ApiClient.MultipartFile("attachment", this.attachedFileNameState.value!!, this.attachedMimeState.value!!, this.attachedBytesState.value!!)
        }
        // Dates are epoch millis rendered by dateFormatter, so its pattern and time zone decide
        // the strings sent; ids go as stored, even when empty.
        this.viewModel.submit(this.selectedRoleIdState.value, this.selectedPersonIdState.value, this.selectedCategoryIdState.value, this.dateFormatter.format(Date(this.fromDateMillisState.value)), this.dateFormatter.format(Date(this.toDateMillisState.value)), this.reasonState.value, multipartFile)
    }
}
