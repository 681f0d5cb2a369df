/*
 * Parses project/project.json from the app assets into a ProjectConfig with a nested LaunchConfig;
 * absent keys fall back to defaults, such as displaySplash true and an empty launch object.
 */
package app.core.runner.ui.project

import android.content.Context
import app.core.context.AppContext
import org.json.JSONObject

object ProjectHolder {
    /**
     * Read when the object is first used, so AppContext.context must already be set; initConfig
     * reads the file again and replaces this value.
     */
    var config = read(AppContext.context)

    fun initConfig(context: Context) {
        config = read(context)
    }

    private fun read(context: Context) =
        ProjectConfig(JSONObject(context.assets.open("project/project.json").reader().use { it.readText() }))
}

class ProjectConfig(json: JSONObject) {
    val main = json.optString("main")
    val launchConfig = LaunchConfig(json.optJSONObject("launchConfig") ?: JSONObject())
}

class LaunchConfig(json: JSONObject) {
    val splashText: String? = json.optString("splashText", null)
    val displaySplash = json.optBoolean("displaySplash", true)
    val hideLogs = json.optBoolean("hideLogs")
}
