/*
 * Shows the payment history held by PaymentHistoryViewModel. It requests the data once when first
 * composed, then draws one of four states in a fixed priority: loading, error, empty, or a list.
 * isLoading, errorMessage and payments are read as Compose state, so any change in the view model
 * recomposes the screen. The list state shows a header with the view model's total, followed by
 * one card per payment.
 */
package com.drarivan.waleedschool.ui.screens.paymenthistory

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.drarivan.waleedschool.ui.components.AppCard
import com.drarivan.waleedschool.ui.components.AppEmptyStateView
import com.drarivan.waleedschool.ui.components.AppErrorView
import com.drarivan.waleedschool.ui.components.AppLoadingView
import com.drarivan.waleedschool.ui.theme.AppColor

import java.util.Locale

@Composable
fun PaymentHistoryScreen() {
    // viewModel() returns the instance scoped to the current owner, so recomposition reuses the
    // same view model and its data instead of creating a new one.
    val viewModel: PaymentHistoryViewModel = viewModel()
    val isLoading by viewModel.isLoading
    val error by viewModel.errorMessage
    val payments by viewModel.payments

    // The Unit key makes the fetch run once when the screen enters composition, not on every
    // recomposition; it runs again only if the screen leaves and re-enters composition.
    LaunchedEffect(Unit) {
        viewModel.fetchPaymentHistory()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColor.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Branch order matters: loading wins over an error and an error wins over an empty list,
        // so a stale error or an empty list is hidden while a fetch is running.
        when {
            isLoading -> {
                AppLoadingView(
                    message = "جاري تحميل سجل الدفعات..."
                )
            }
            // An empty errorMessage means no error, so the view model must clear it for the list
            // to show again; retry starts a new fetch.
            error.isNotEmpty() -> {
                AppErrorView(
                    message = error,
                    onRetry = { viewModel.fetchPaymentHistory() }
                )
            }
            payments.isEmpty() -> {
                AppEmptyStateView(
                    title = "لا توجد دفعات مسجلة حالياً"
                )
            }
            else -> {
                val totalPaid = viewModel.totalPaidAmount
                
                // Header summary
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(AppColor.surface)
                        .padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // weight(1f) lets the text column take the leftover width, which pushes the
                    // icon to the row's end.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = "إجمالي الدفعات المسجلة",
                            color = AppColor.textSecondary,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium
                        )
                        // "%.0f" rounds half up to a whole number, so 1234.5 prints as 1235.
                        // Locale.US keeps Western digits whatever the device locale is.
                        Text(
                            text = String.format(Locale.US, "%.0f", totalPaid),
                            color = AppColor.primary,
                            fontSize = 24.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    // A null contentDescription marks the icon as decorative for accessibility
                    // services.
                    Icon(
                        Icons.Default.AccountBalanceWallet,
                        contentDescription = null,
                        modifier = Modifier.size(28.dp),
                        tint = AppColor.gold
                    )
                }

                // Payment Items List
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // No key is given, so items are tracked by position in the list.
                    items(payments) { payment ->
                        PaymentHistoryCard(payment = payment)
                    }
                }
            }
        }
    }
}

/**
 * Wraps each payment's content in the shared AppCard styling.
 */
@Composable
private fun PaymentHistoryCard(payment: PaymentHistoryItem) {
    AppCard { PaymentHistoryItemContent(payment) }
}
