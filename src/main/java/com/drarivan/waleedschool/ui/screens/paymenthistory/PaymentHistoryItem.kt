/*
 * Holds one payment row; amount is text, other fields may be absent.
 */
package com.drarivan.waleedschool.ui.screens.paymenthistory

data class PaymentHistoryItem(
    val id: String,
    val amount: String,
    val date: String?,
    val paymentType: String?,
    val studentName: String?
)
