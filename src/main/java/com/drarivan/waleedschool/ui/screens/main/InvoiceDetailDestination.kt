/*
 * Renders the invoice detail route from its parsed invoiceId argument. It passes
 * InvoiceDetailScreen a pop-back handler and a callback that opens the receipt route.
 */
package com.drarivan.waleedschool.ui.screens.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.drarivan.waleedschool.ui.navigation.ContentRoute
import com.drarivan.waleedschool.ui.screens.invoice.InvoiceDetailScreen

internal class InvoiceDetailDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // A missing or non-numeric invoiceId becomes 0, so "12" gives 12 while "12a" gives 0.
        val id = backStackEntry.arguments?.getString("invoiceId")?.toIntOrNull() ?: 0
        InvoiceDetailScreen(
            invoiceID = id,
            onBack = InvoiceDetailPopBack(navController),
            onOpenReceipt = { globalPaymentId -> navController.navigate(ContentRoute.receiptDetail(globalPaymentId, id)) }
        )
    }
}
