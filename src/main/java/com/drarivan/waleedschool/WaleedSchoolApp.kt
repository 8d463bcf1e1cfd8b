/*
 * Initializes SessionManager once per process, before any activity is created.
 */
package com.drarivan.waleedschool

import android.app.Application
import com.drarivan.waleedschool.core.storage.SessionManager

class WaleedSchoolApp : Application() {
    override fun onCreate() {
        super.onCreate()
        SessionManager.init(this)
    }
}
