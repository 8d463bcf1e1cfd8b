/*
 * Hosts the invoice list route. It wires the list's detail callback to a navigator that opens the
 * invoice detail route for the chosen id.
 */
package com.drarivan.waleedschool.ui.screens.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.drarivan.waleedschool.ui.screens.invoice.InvoiceListScreen

internal class InvoiceListDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        // The navigator is not remembered, so each recomposition builds a new one.
        InvoiceListScreen(
            onOpenDetail = InvoiceListInvoiceSelected(navController)
        )
    }
}
