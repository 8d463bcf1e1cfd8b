/*
 * Shows a payment receipt for one global payment and main invoice, using the loading, error and
 * data state held by ReceiptDetailViewModel. The screen asks the view model to load when it is
 * first composed and again whenever either ID changes. It then shows a loading view, an error view
 * with retry, or the receipt card, checked in that order. The card lists header fields and one row
 * per payment, with the fee name found through the invoices and feetypes maps, optional waiver and
 * fine amounts, and a total summed from the payments. Helpers lay out label/value rows and turn
 * payment type codes into Arabic labels.
 */
package com.drarivan.waleedschool.ui.screens.invoice

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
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
import com.drarivan.waleedschool.ui.components.AppErrorView
import com.drarivan.waleedschool.ui.components.AppLoadingView
import com.drarivan.waleedschool.ui.components.PrimaryButton
import com.drarivan.waleedschool.ui.theme.AppColor
import java.util.Locale

@Composable
fun ReceiptDetailScreen(globalPaymentID: Int, mainInvoiceID: Int, onBack: () -> Unit) {
    // The view model comes from the nearest ViewModelStoreOwner, so the state read through these
    // delegates survives recomposition.
    val viewModel: ReceiptDetailViewModel = viewModel()
    val isLoading by viewModel.isLoading
    val error by viewModel.errorMessage
    val data by viewModel.receiptData

    // The effect is keyed on both IDs, so load runs once on entry and again only when an ID
    // changes; recomposition alone does not reload.
    LaunchedEffect(globalPaymentID, mainInvoiceID) { viewModel.load(globalPaymentID, mainInvoiceID) }

    Column(Modifier.fillMaxSize().background(AppColor.background), Arrangement.Top, Alignment.Start) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack, content = ReceiptDetailIcons.backArrow)
            Text("تفاصيل السند", modifier = Modifier.weight(1f), color = AppColor.textPrimary, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
            // Takes space on the right to balance the back button, so the weighted title sits near
            // the middle of the bar.
            Spacer(Modifier.width(40.dp))
        }

        when {
            // Loading wins over error, and error wins over data; if none of the three is set, only
            // the top bar is shown.
            isLoading -> AppLoadingView("جاري تحميل السند...")
            error != null -> AppErrorView(error!!, onRetry = { viewModel.retry() })
            data != null -> Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), Arrangement.spacedBy(16.dp), Alignment.Start) {
                // The delegated property cannot be smart-cast, so it is copied into a local; the
                // null check in this branch guards the !!.
                val d = data!!
                Column(Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(16.dp)).padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(Icons.Filled.School, null, Modifier.size(50.dp), tint = AppColor.primary)
                    Spacer(Modifier.height(8.dp))
                    Text("سند قبض مالي", modifier = Modifier.background(AppColor.primary, RoundedCornerShape(50)).padding(horizontal = 20.dp, vertical = 6.dp), color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Black)
                    Spacer(Modifier.height(16.dp))
                    Divider()
                    Spacer(Modifier.height(12.dp))
                    // A missing globalpayment shows as "#0" rather than a placeholder text.
                    ReceiptLine("رقم السند:", "#${d.globalpayment?.globalpaymentID ?: 0}")
                    ReceiptLine("اسم الطالب:", d.student?.name ?: "غير متوفر")
                    ReceiptLine("رقم التسجيل:", d.student?.registerNO ?: "غير متوفر")
                    ReceiptLine("تاريخ السداد:", d.globalpayment?.paymentdate ?: "غير متوفر")
                    ReceiptLine("طريقة الدفع:", paymentMethodArabic(d.paymenttype))
                    Spacer(Modifier.height(12.dp))
                    Divider()
                    Spacer(Modifier.height(12.dp))
                    Text("البنود والرسوم المدفوعة:", Modifier.fillMaxWidth(), color = AppColor.textSecondary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(8.dp))
                    // With no payments the placeholder is shown, and the total below sums an empty
                    // list, so it reads "$0.00".
                    if (d.payments.isEmpty()) Text("لا توجد بنود مدفوعة مسجلة.", Modifier.fillMaxWidth(), color = AppColor.textSecondary, fontSize = 14.sp)
                    else d.payments.forEach { p ->
                        val invoice = d.invoices.values.firstOrNull { inv -> inv.invoiceID == p.invoiceID }
                        // The invoice is found by scanning the map values for a matching
                        // invoiceID, so map keys are not used. The fee name is then looked up by
                        // feetypesID as a string key. For example, a payment with invoiceID 7
                        // whose invoice has feetypesID 3 reads feetypes["3"]. A missing invoice or
                        // fee type falls back to the generic label.
                        val feeName = invoice?.let { d.feetypes[it.feetypesID.toString()] } ?: "رسوم مدرسية"
                        Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.Top) {
                            Text(feeName, Modifier.weight(1f), color = AppColor.textPrimary, fontSize = 15.sp)
                            // Locale.US keeps a dot separator and Latin digits whatever the device
                            // locale, so 12.5 becomes "$12.50".
                            Text(String.format(Locale.US, "$%.2f", p.paymentamount), color = AppColor.primary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                        }
                        // Extras are keyed by paymentID as a string, and the row appears only when
                        // the waiver or the fine is positive.
                        d.weaverandfines[p.paymentID.toString()]?.let { extra ->
                            if (extra.weaver > 0 || extra.fine > 0) Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
                                // The first $ is literal and the second starts the template, so a
                                // waiver of 5 renders "-$5.00". The trailing spaces separate it
                                // from the fine text.
                                if (extra.weaver > 0) Text("إعفاء: -$${String.format(Locale.US, "%.2f", extra.weaver)}  ", color = AppColor.success, fontSize = 12.sp)
                                if (extra.fine > 0) Text("غرامة: +$${String.format(Locale.US, "%.2f", extra.fine)}", color = AppColor.danger, fontSize = 12.sp)
                            }
                        }
                    }
                    Spacer(Modifier.height(12.dp))
                    Divider()
                    Spacer(Modifier.height(12.dp))
                    // Only paymentamount is summed, so the waivers and fines shown above do not
                    // change this total.
                    val totalPaid = d.payments.sumOf { it.paymentamount }
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                        Text("المبلغ المقبوض الكلي", Modifier.weight(1f), color = AppColor.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        Text(String.format(Locale.US, "$%.2f", totalPaid), color = AppColor.success, fontSize = 24.sp, fontWeight = FontWeight.Black)
                    }
                    Spacer(Modifier.height(10.dp))
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Filled.VerifiedUser, null, Modifier.size(36.dp), tint = AppColor.success)
                        Spacer(Modifier.weight(1f))
                        Text("مدفوع بالكامل", color = AppColor.success, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    }
                }
                PrimaryButton("طباعة أو حفظ السند", PrintReceiptAction)
            }
        }
    }
}

@Composable
private fun ReceiptLine(title: String, value: String) = Row(Modifier.fillMaxWidth().padding(vertical = 3.dp), verticalAlignment = Alignment.Top) {
    Text(title, Modifier.weight(1f), color = AppColor.textSecondary, fontSize = 15.sp)
    Text(value, color = AppColor.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
}

/**
 * Lowercasing makes the match case-insensitive, so "Stripe" maps to the electronic label. An
 * unknown non-empty type is shown as given, and null or empty shows the "not specified" text.
 */
private fun paymentMethodArabic(type: String?): String = when (type?.lowercase()) {
    "cash" -> "نقداً (Cash)"; "card", "stripe", "paypal" -> "دفع إلكتروني"; "cheque" -> "شيك (Cheque)"; else -> type?.takeIf { it.isNotEmpty() } ?: "غير محدد"
}
