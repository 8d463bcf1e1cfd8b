/*
 * Covers the mark sheet, the parent's child switch on marks, invoices with their detail and
 * receipt, and the payment history. Percentages are checked as rendered; for example, 157 of 200
 * marks gives 78.50%. texts() ordering is used to tie a label to the value that follows it.
 */
package com.drarivan.waleedschool

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Test

/** Marks, invoices, receipts and payment history. */
class MarksAndPaymentsTest : AppTest() {
    @Test fun studentSeesTheMarkSheetPerExamWithEachComponent() {
        signIn("sara", "student123")
        openFromMenu("كشف الدرجات")
        waitFor("78.50٪") // 157 of 200 in the first exam
        compose.onNodeWithText("2024-041").assertExists()
        compose.onNodeWithText("157").assertExists()
        // الرياضيات: 52 + 35, the class's highest 57 + 35
        assertEquals(listOf("الرياضيات", "أعلى درجة: ", "92"), texts().dropWhile { it != "الرياضيات" }.take(3))
        // Expanding the subject lists its components. The test component reads mark 52 and highest
        // 57, followed by the bracketed 60%.
        click("الرياضيات")
        waitFor("(60٪)")
        assertEquals(listOf("اختبار", "الدرجة: ", "52", "الأعلى: ", "57", "(60٪)"), texts().dropWhile { it != "اختبار" }.take(6))

        // Choosing the mid-term exam must change the sheet's percentage to that exam's.
        click("الاختبار النصفي")
        waitFor("96.00٪")
    }

    @Test fun parentSeesTheFirstChildsMarksAndSwitchesChild() {
        signIn("parent", "parent123")
        openFromMenu("كشف الدرجات")
        waitFor("78.50٪")
        click("سارة خالد")
        waitFor("يوسف خالد")
        click("يوسف خالد")
        waitFor("66.11٪") // 119 of 180
        compose.onNodeWithText("اللغة الإنجليزية").assertExists()
    }

    @Test fun aLateAnswerForTheFirstChildDoesNotReplaceTheSecondsMarks() {
        // Delays the first child's marks request so that its answer arrives after the switch. The
        // second child's 66.11% must survive that late answer.
        slowDown("mark/view/41")
        signIn("parent", "parent123")
        openFromMenu("كشف الدرجات")
        waitFor("سارة خالد")
        click("سارة خالد")
        waitFor("يوسف خالد")
        click("يوسف خالد")
        waitFor("66.11٪")
        waitForSlowAnswers()
        compose.onNodeWithText("66.11٪").assertExists()
    }

    @Test fun invoicesShowTheirStatusAndTotalsAndOpenTheirDetail() {
        signIn("parent", "parent123")
        openFromMenu("الفواتير والرسوم")
        waitFor(" فاتورة رقم #17")
        compose.onNodeWithText("مدفوعة جزئياً").assertExists()
        compose.onNodeWithText("غير مدفوعة").assertExists()
        compose.onNodeWithText("مدفوعة بالكامل").assertExists()
        // Invoice #15 shows a total of 550, 350 paid and 150 due. Since 550 − 350 is 200, the due
        // amount is not simply total minus paid.
        assertEquals(listOf("المبلغ الإجمالي:", "$550.00", "المدفوع:", "$350.00", "المتبقي المستحق:", "$150.00"),
            texts().dropWhile { it != " فاتورة رقم #15" }.dropWhile { it != "المبلغ الإجمالي:" }.take(6))

        click(" فاتورة رقم #15")
        // The line's price of 500 with a 10% discount gives the 450 asserted next.
        waitFor("السعر الأصلي: $500.00 | الخصم: 10%")
        compose.onNodeWithText("تفاصيل فاتورة #15").assertExists()
        compose.onNodeWithText("$450.00").assertExists()
        compose.onNodeWithText("تفاصيل الفاتورة").assertExists()
        compose.onNode(hasContentDescription("رجوع")).performClick()
        waitFor("الفواتير والرسوم")
    }

    @Test fun aPaymentOnTheInvoiceOpensItsReceipt() {
        signIn("sara", "student123")
        openFromMenu("الفواتير والرسوم")
        waitFor(" فاتورة رقم #15")
        click(" فاتورة رقم #15")
        // The invoice detail lists its receipts. Opening one shows the payment method, the waiver,
        // the fine and the paid amount.
        waitFor("سند #9 - 2026-10-01")
        click("سند #9 - 2026-10-01")
        waitFor("سند قبض مالي")
        compose.onNodeWithText("نقداً (Cash)").assertExists()
        // The rendered text includes trailing spaces, and the match must be exact.
        compose.onNodeWithText("إعفاء: -$50.00  ").assertExists()
        compose.onNodeWithText("غرامة: +$10.00").assertExists()
        compose.onNodeWithText("$350.00").assertExists()
    }

    @Test fun paymentHistoryShowsTheTotalAndThePayments() {
        signIn("parent", "parent123")
        openFromMenu("سجل الدفعات")
        waitFor("إجمالي الدفعات المسجلة")
        compose.onNodeWithText("950").assertExists()
        compose.onNodeWithText("600").assertExists()
        compose.onNodeWithText("يوسف خالد").assertExists()
    }
}
