/*
 * Renders the receipt detail route from two numeric route arguments. It passes ReceiptDetailScreen
 * both ids and a pop-back handler on the shared controller.
 */
package com.drarivan.waleedschool.ui.screens.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.drarivan.waleedschool.ui.screens.invoice.ReceiptDetailScreen

internal class ReceiptDetailDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Each id is parsed on its own, and a missing or non-numeric value becomes 0, so "7" gives
        // 7 and an absent key gives 0.
        val gid = backStackEntry.arguments?.getString("globalPaymentId")?.toIntOrNull() ?: 0
        val mid = backStackEntry.arguments?.getString("mainInvoiceId")?.toIntOrNull() ?: 0
        ReceiptDetailScreen(
            globalPaymentID = gid,
            mainInvoiceID = mid,
            onBack = ReceiptDetailPopBack(navController)
        )
    }
}
