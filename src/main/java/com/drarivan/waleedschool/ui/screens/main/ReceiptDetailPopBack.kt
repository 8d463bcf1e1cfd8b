/*
 * Back handler for receipt detail that pops the top entry off the controller's back stack.
 */
package com.drarivan.waleedschool.ui.screens.main

import androidx.navigation.NavHostController

internal class ReceiptDetailPopBack(private val navController: NavHostController) : () -> Unit {
    override fun invoke() { navController.popBackStack() }
}
