/*
 * Turns an integer id into the invoice detail route via ContentRoute.invoiceDetail and navigates
 * there.
 */
package com.drarivan.waleedschool.ui.screens.main

import androidx.navigation.NavHostController

import com.drarivan.waleedschool.ui.navigation.ContentRoute

internal class InvoiceListInvoiceSelected(private val navController: NavHostController) : (Int) -> Unit {
    override fun invoke(id: Int) { navController.navigate(ContentRoute.invoiceDetail(id)) }
}
