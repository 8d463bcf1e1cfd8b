/*
 * One school notice; id and title are never null, while description and date may be absent.
 */
package com.drarivan.waleedschool.ui.screens.notice

data class NoticeItem(val id: String, val title: String, val description: String?, val date: String?)
