/*
 * Holds one instruction entry with an optional description.
 */
package com.drarivan.waleedschool.ui.screens.instruction

data class InstructionItem(
    val id: String, 
    val title: String, 
    val description: String?
)
