/*
 * Runs the project's main script: the file named by the config's main entry is read from
 * assets/project and passed to the script engine under that name.
 */
package app.core.runner.ui.project

import android.app.Activity
import com.pridavo.autojs.AutoJs

object ProjectLauncher {
    val instance = this
    val options = Options()

    class Options(var flags: Int = 0)

    fun launch(activity: Activity) {
        val main = ProjectHolder.config.main
        AutoJs.getInstance().execute(main, activity.assets.open("project/$main").reader().use { it.readText() })
    }
}
