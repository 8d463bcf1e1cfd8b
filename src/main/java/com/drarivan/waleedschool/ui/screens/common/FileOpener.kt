/*
 * Turns a file URL into an ACTION_VIEW intent and starts it, showing a short Toast instead when
 * the URL is null or empty or when starting the activity throws. The second entry point wraps the
 * same intent in a system chooser and has no empty check.
 */
package com.drarivan.waleedschool.ui.screens.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

/**
 * مساعد بسيط لفتح روابط الملفات عبر ACTION_VIEW.
 */
object FileOpener {
    fun open(context: Context, url: String?) {
        if (url.isNullOrEmpty()) {
            Toast.makeText(context, "رابط الملف غير صالح", Toast.LENGTH_SHORT).show()
            return
        }
        try {
            // Any exception from parsing or starting, such as ActivityNotFoundException when no
            // app handles the URI, ends in the same Toast.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            context.startActivity(intent)
        } catch (_: Exception) {
            Toast.makeText(context, "تعذر فتح الملف", Toast.LENGTH_SHORT).show()
        }
    }

    /** Opens the file through the system's app chooser. */
    fun openFileWithChooser(context: Context, url: String) {
        try {
            context.startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW, Uri.parse(url)), "فتح الملف"))
        } catch (_: Exception) {
            Toast.makeText(context, "تعذر فتح الملف", Toast.LENGTH_SHORT).show()
        }
    }
}
