/*
 * Shows a scrollable list of invoice cards, or a loading, error or empty view instead, all driven
 * by InvoiceListViewModel. The screen reads three observable state values from the view model and
 * picks exactly one view by priority. Each card takes its status, total, paid amount and remaining
 * balance from the view model, looked up by invoice ID, rather than from the MainInvoice object.
 * Tapping a card passes that ID up through onOpenDetail, and MoneyRow formats every amount the
 * same way.
 */
package com.drarivan.waleedschool.ui.screens.invoice

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.drarivan.waleedschool.data.models.MainInvoice
import com.drarivan.waleedschool.ui.components.AppCard
import com.drarivan.waleedschool.ui.components.AppEmptyStateView
import com.drarivan.waleedschool.ui.components.AppErrorView
import com.drarivan.waleedschool.ui.components.AppLoadingView
import com.drarivan.waleedschool.ui.theme.AppColor
import java.util.Locale

@Composable
fun InvoiceListScreen(onOpenDetail: (Int) -> Unit) {
    // viewModel() returns the instance held by the current ViewModelStoreOwner, so recomposition
    // reuses the same view model and its loaded data.
    val vm: InvoiceListViewModel = viewModel()
    // Property delegation reads each State during composition, so any change to loading, error or
    // list triggers a recomposition.
    val isLoading by vm.isLoading
    val error by vm.errorMessage
    val invoices by vm.mainInvoices

    // Keyed on Unit, the fetch runs once when the screen enters composition. It does not run again
    // on recomposition, only when the screen re-enters composition.
    LaunchedEffect(Unit) { vm.fetchInvoices() }

    Box(Modifier.fillMaxSize().background(AppColor.background), contentAlignment = Alignment.TopStart) {
        // Order decides precedence: while loading, neither an error nor an old list shows, and an
        // error hides the empty-state message.
        when {
            isLoading -> AppLoadingView("جاري تحميل الفواتير...")
            // The non-null assertion is needed because a delegated property cannot be smart-cast,
            // even though the branch already checked it. Retry calls the same fetch as the first
            // load.
            error != null -> AppErrorView(error!!, onRetry = { vm.fetchInvoices() })
            invoices.isEmpty() -> AppEmptyStateView("لا توجد فواتير مسجلة حالياً")
            else -> LazyColumn(
                modifier = Modifier.fillMaxSize().padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                items(invoices) { inv ->
                    InvoiceCard(inv, vm) { onOpenDetail(inv.maininvoiceID) }
                }
            }
        }
    }
}

@Composable
private fun InvoiceCard(inv: MainInvoice, vm: InvoiceListViewModel, onClick: () -> Unit) {
    // The second value is matched against literal colour names, so any other string, including
    // different casing, falls back to the secondary text colour.
    val (status, colorName) = vm.paymentStatus(inv.maininvoiceID)
    val c = when (colorName) {
        "Red" -> AppColor.danger
        "Orange" -> AppColor.warning
        "Green" -> AppColor.success
        else -> AppColor.textSecondary
    }

    // The click modifier is passed into AppCard, so how much of the card responds to a tap depends
    // on where AppCard applies it.
    AppCard(modifier = Modifier.clickable { onClick() }) {
        Row {
            Text(
                text = status,
                color = c,
                fontWeight = FontWeight.Bold,
                fontSize = 12.sp,
                modifier = Modifier
                    .background(c.copy(alpha = 0.12f), RoundedCornerShape(8.dp))
                    .padding(horizontal = 12.dp, vertical = 6.dp),
            )
            // The weighted spacer takes the free width, pushing the status chip to one edge and
            // the invoice number to the other.
            Spacer(Modifier.weight(1f))
            Icon(Icons.Default.Description, contentDescription = null, tint = AppColor.primary, modifier = Modifier.size(16.dp))
            Text(" فاتورة رقم #${inv.maininvoiceID}", fontSize = 15.sp, fontWeight = FontWeight.Bold, color = AppColor.textPrimary)
        }
        Spacer(Modifier.height(10.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.Person, contentDescription = null, tint = AppColor.textSecondary.copy(alpha = 0.7f), modifier = Modifier.size(28.dp))
            Spacer(Modifier.width(8.dp))
            Column {
                // A null student name shows placeholder text, while a null class name drops its
                // line completely.
                Text(inv.studentName ?: "اسم الطالب غير معروف", fontWeight = FontWeight.SemiBold, fontSize = 15.sp, color = AppColor.textPrimary)
                inv.className?.let { Text(it, fontSize = 12.sp, color = AppColor.textSecondary) }
            }
        }
        Spacer(Modifier.height(10.dp))
        Divider()
        Spacer(Modifier.height(10.dp))
        // Each row makes its own view-model call with the same invoice ID, one call per figure.
        MoneyRow("المبلغ الإجمالي:", vm.grandTotal(inv.maininvoiceID), color = AppColor.textPrimary)
        MoneyRow("المدفوع:", vm.totalPayment(inv.maininvoiceID), color = AppColor.success)
        MoneyRow("المتبقي المستحق:", vm.remainingBalance(inv.maininvoiceID), color = AppColor.danger, bold = true)
    }
}

@Composable
private fun MoneyRow(title: String, value: Double, color: Color, bold: Boolean = false) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp)) {
        Text(title, fontSize = 14.sp, color = AppColor.textSecondary, modifier = Modifier.weight(1f))
        Text(
            String.format(Locale.US, "$%.2f", value),
            color = color,
            fontWeight = if (bold) FontWeight.Bold else FontWeight.SemiBold,
            fontSize = if (bold) 16.sp else 15.sp,
        )
    }
}
