package com.drarivan.waleedschool.ui.screens.leaveapply

import androidx.compose.runtime.MutableState
import com.drarivan.waleedschool.core.network.ApiClient
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Submits the leave request; the attachment is sent only when its bytes, name and mime type are all set.
 */
internal class SubmitLeaveAction(private val viewModel: LeaveApplyViewModel, private val dateFormatter: SimpleDateFormat, private val attachedBytesDelegate: MutableState<ByteArray?>, private val attachedFileNameDelegate: MutableState<String?>, private val attachedMimeDelegate: MutableState<String?>, private val selectedRoleIdDelegate: MutableState<String>, private val selectedPersonIdDelegate: MutableState<String>, private val selectedCategoryIdDelegate: MutableState<String>, private val fromDateMillisDelegate: MutableState<Long>, private val toDateMillisDelegate: MutableState<Long>, private val reasonDelegate: MutableState<String>) : () -> Unit {
    override fun invoke() {
        val attachedBytes = this.attachedBytesDelegate.value
        var multipartFile: ApiClient.MultipartFile? = null
        // The attachment is sent only when bytes, name and mime type are all set. Otherwise submit
        // gets null and the request goes without a file.
        if (attachedBytes != null && this.attachedFileNameDelegate.value != null && this.attachedMimeDelegate.value != null) {
            multipartFile = ApiClient.MultipartFile("attachment", this.attachedFileNameDelegate.value!!, this.attachedMimeDelegate.value!!, this.attachedBytesDelegate.value!!)
        }
        // Both dates pass through the same formatter, so they reach submit as strings in its
        // pattern and time zone, not as millis.
        this.viewModel.submit(this.selectedRoleIdDelegate.value, this.selectedPersonIdDelegate.value, this.selectedCategoryIdDelegate.value, this.dateFormatter.format(Date(this.fromDateMillisDelegate.value)), this.dateFormatter.format(Date(this.toDateMillisDelegate.value)), this.reasonDelegate.value, multipartFile)
    }
}
