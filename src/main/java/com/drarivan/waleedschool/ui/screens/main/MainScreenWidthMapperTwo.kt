/*
 * Identity mapping that returns the width unchanged, so 480 gives 480.
 */
package com.drarivan.waleedschool.ui.screens.main

internal object MainScreenWidthMapperTwo : (Int) -> Int {
    override fun invoke(w: Int): Int = w
}
