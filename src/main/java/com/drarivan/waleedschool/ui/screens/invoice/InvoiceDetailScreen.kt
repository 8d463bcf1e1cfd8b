/*
 * Renders the detail screen for one invoice, driven by a view model that loads the invoice by ID
 * and exposes loading, error and detail state. Loading takes priority over an error, and an error
 * takes priority over details. Loaded details become a scrolling column of cards: a status badge,
 * invoice info, fee items, a financial summary, and a payment list whose rows pass their payment
 * ID to onOpenReceipt. InfoLine and FinRow share one row layout, with a weighted label and a
 * trailing value. Every money value is formatted with Locale.US to two decimals after a literal
 * dollar sign.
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Divider
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.drarivan.waleedschool.ui.components.AppCard
import com.drarivan.waleedschool.ui.components.AppErrorView
import com.drarivan.waleedschool.ui.components.AppLoadingView
import com.drarivan.waleedschool.ui.theme.AppColor
import java.util.Locale

@Composable
fun InvoiceDetailScreen(invoiceID: Int, onBack: () -> Unit, onOpenReceipt: (Int) -> Unit) {
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so the same view
    // model survives recomposition. The delegated reads below make the screen recompose whenever
    // that state changes.
    val vm: InvoiceDetailViewModel = viewModel()
    val isLoading by vm.isLoading
    val error by vm.errorMessage
    val details by vm.detailData

    // Keyed on invoiceID, load runs on first composition and again only when the ID changes, not
    // on every recomposition. A retry goes through the error view's callback instead.
    LaunchedEffect(invoiceID) { vm.load(invoiceID) }

    Column(modifier = Modifier.fillMaxSize().background(AppColor.background)) {
        // ── Custom back header ────────────────────────────────────────────────
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The back button calls onBack and leaves navigation to the caller.
            IconButton(onClick = onBack, content = InvoiceDetailIcons.backArrow)
            Text(
                "تفاصيل فاتورة #$invoiceID",
                modifier = Modifier.weight(1f),
                color = AppColor.textPrimary,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            // Fixed spacer opposite the back button, so the weighted title is not pushed
            // off-centre toward the trailing edge.
            Spacer(Modifier.width(40.dp))
        }

        when {
            // Branch order matters: a load in progress hides any old error or details. If nothing
            // is loading, there is no error and details are null, only the header shows.
            isLoading -> AppLoadingView("جاري تحميل التفاصيل...")
            // The !! is needed because a delegated property cannot be smart-cast. The retry lambda
            // reloads the same invoiceID.
            error != null -> AppErrorView(error!!, "حدث خطأ أثناء تحميل البيانات") { vm.load(invoiceID) }
            details != null -> {
                // Read once into a local so the rest of the block uses one non-null snapshot.
                val d = details!!
                Column(
                    modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(18.dp)
                ) {
                    // 1. Status
                    d.totals?.let { t ->
                        val (statusText, statusColor) = when {
                            // Fully paid needs a positive grand total, so an invoice with a zero
                            // total falls through to unpaid. Traces: grand 100, paid 100 gives
                            // fully paid; paid 40 with balance 60 gives partial. Paid 0 gives
                            // unpaid, as does paid 40 when the balance is 0 but the grand total is
                            // 100.
                            t.totalpayment >= t.grandtotal && t.grandtotal > 0 ->
                                "مدفوعة بالكامل" to AppColor.success
                            t.totalpayment > 0 && t.balanceamount > 0 ->
                                "مدفوعة جزئياً" to AppColor.warning
                            else -> "غير مدفوعة" to AppColor.danger
                        }
                        // The badge background is the status colour at 12% alpha, with text in the
                        // same colour at full strength.
                        Text(
                            statusText,
                            modifier = Modifier
                                .background(statusColor.copy(alpha = 0.12f), RoundedCornerShape(20.dp))
                                .padding(horizontal = 24.dp, vertical = 8.dp),
                            color = statusColor,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }

                    // 2. Invoice Info
                    AppCard {
                        Text(
                            "معلومات الفاتورة",
                            color = AppColor.textPrimary,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Divider(modifier = Modifier.padding(vertical = 8.dp))
                        // Missing student, register number or date show a fallback text instead of
                        // an empty value.
                        InfoLine("اسم الطالب", d.student?.name ?: "غير متوفر")
                        InfoLine("رقم التسجيل", d.student?.registerNO ?: "غير متوفر")
                        InfoLine("تاريخ الفاتورة", d.maininvoice?.maininvoicedate ?: "غير متوفر")
                        // The employee line is left out entirely when createuser is null, rather
                        // than showing a fallback.
                        d.createuser?.let { user ->
                            InfoLine("بواسطة الموظف", user)
                        }
                    }

                    // 3. Fees / Items
                    AppCard {
                        Text(
                            "تفاصيل الرسوم المستحقة",
                            color = AppColor.textPrimary,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Divider(modifier = Modifier.padding(vertical = 8.dp))

                        // The index is tracked only so the last item can skip its trailing
                        // divider. An empty list leaves the card with just its heading.
                        d.invoices.forEachIndexed { idx, item ->
                            Column {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    verticalAlignment = Alignment.Top
                                ) {
                                    // The fee type ID is turned into a display name by the view
                                    // model.
                                    Text(
                                        vm.feeTypeName(item.feetypesID),
                                        modifier = Modifier.weight(1f),
                                        color = AppColor.textPrimary,
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight.SemiBold
                                    )
                                    Text(
                                        "$%.2f".format(Locale.US, item.subtotal),
                                        color = AppColor.textPrimary,
                                        fontSize = 15.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                }
                                // The amount gets two decimals, and the discount gets zero
                                // decimals followed by a literal percent sign (%% escapes it). For
                                // example, amount 250.0 and discount 12.5 render as $250.00 and
                                // 13%, because Formatter rounds half up.
                                Text(
                                    "السعر الأصلي: $%.2f | الخصم: %.0f%%".format(Locale.US, item.amount, item.discount),
                                    color = AppColor.textSecondary,
                                    fontSize = 12.sp
                                )
                                // Dividers go only between items, never after the last one.
                                if (idx != d.invoices.lastIndex) {
                                    Divider(
                                        modifier = Modifier.padding(top = 6.dp, bottom = 4.dp)
                                    )
                                }
                            }
                        }
                    }

                    // 4. Financial Summary
                    d.totals?.let { t ->
                        AppCard {
                            Text(
                                "الملخص المالي",
                                color = AppColor.textPrimary,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Divider(modifier = Modifier.padding(vertical = 8.dp))

                            // This card sits inside totals?.let, so the whole summary is left out
                            // when totals are null. The status badge above is also left out in
                            // that case.
                            FinRow("المبلغ الإجمالي الأصلي", t.totalamount, AppColor.textPrimary)
                            FinRow("إجمالي الخصومات", t.totaldiscount, AppColor.warning)
                            FinRow("إجمالي الفاتورة الصافي", t.grandtotal, AppColor.primary)
                            FinRow("المدفوعات المسددة", t.totalpayment, AppColor.success)
                            // Fines appear only when positive; a zero or negative fine total hides
                            // the row.
                            if (t.totalfine > 0) {
                                FinRow("الغرامات الإضافية", t.totalfine, AppColor.danger)
                            }

                            Divider(modifier = Modifier.padding(vertical = 8.dp))

                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                verticalAlignment = Alignment.Top
                            ) {
                                Text(
                                    "المتبقي المستحق المطلوب",
                                    modifier = Modifier.weight(1f),
                                    color = AppColor.textPrimary,
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                // The balance shows in danger colour only when above zero. Zero,
                                // or a negative overpayment, shows in success colour.
                                Text(
                                    "$%.2f".format(Locale.US, t.balanceamount),
                                    color = if (t.balanceamount > 0) AppColor.danger else AppColor.success,
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                    }

                    // 5. Payments, each opening its receipt
                    if (d.payments.isNotEmpty()) {
                        // The payments card is left out when the list is empty.
                        AppCard {
                            Text("الدفعات", color = AppColor.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                            Divider(modifier = Modifier.padding(vertical = 8.dp))
                            d.payments.forEach { p ->
                                Box(Modifier.clickable { onOpenReceipt(p.globalpaymentID) }) {
                                    // The clickable Box makes the whole row open the receipt with
                                    // that payment's globalpaymentID. A null payment date leaves
                                    // the title ending in "- ".
                                    FinRow("سند #${p.globalpaymentID} - ${p.paymentdate ?: ""}", p.paymentamount, AppColor.success)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Label and value row: the label gets a colon appended and takes the remaining width, which pushes
 * the value to the trailing edge.
 */
@Composable
private fun InfoLine(title: String, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        verticalAlignment = Alignment.Top
    ) {
        Text(
            "$title:",
            modifier = Modifier.weight(1f),
            color = AppColor.textSecondary,
            fontSize = 14.sp
        )
        Text(
            value,
            color = AppColor.textPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * Money row: the label is always in the secondary colour, while the value uses the caller's colour
 * and the same dollar, two-decimal Locale.US format as the rest of the screen.
 */
@Composable
private fun FinRow(title: String, value: Double, color: Color) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        verticalAlignment = Alignment.Top
    ) {
        Text(
            title,
            modifier = Modifier.weight(1f),
            color = AppColor.textSecondary,
            fontSize = 14.sp
        )
        Text(
            "$%.2f".format(Locale.US, value),
            color = color,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
