/*
 * Returns the app's default shared preferences, resolved through the static application context.
 */
package app.core.runner.ui

import android.preference.PreferenceManager
import app.core.context.AppContext

object Pref {
    fun prefs() = PreferenceManager.getDefaultSharedPreferences(AppContext.context)
}
