/*
 * Keeps the running Application in a static field so that code without a Context can reach
 * resources.
 */
package app.core.context

import android.app.Application
import android.content.Context

class AppContext : Application() {

    override fun onCreate() {
        super.onCreate()
        context = this
    }

    companion object {
        /**
         * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var context: Context

        fun getString(id: Int) = context.getString(id)
    }
}
