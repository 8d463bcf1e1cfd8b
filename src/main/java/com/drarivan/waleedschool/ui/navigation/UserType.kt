/*
 * Holds the string ids for the four user roles, admin through parent.
 */
package com.drarivan.waleedschool.ui.navigation

/**
 * User-type / role ids.
 */
object UserType {
    const val ADMIN = "1"
    const val TEACHER = "2"
    const val STUDENT = "3"
    const val PARENT = "4"
}
