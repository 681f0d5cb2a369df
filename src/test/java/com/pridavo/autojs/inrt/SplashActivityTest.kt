/*
 * Drives SplashActivity under Robolectric along three paths. The first is a first run that shows
 * the splash text, asks for storage and phone-state permissions after a delay, then runs the
 * project into LogScreen. The second launches a missing main script with the splash and logs
 * hidden. The third sends a new intent that names a script file. The assertions read the shared
 * console buffer, which persists across tests in the same process.
 */
package com.pridavo.autojs.inrt

import android.Manifest.permission.*
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import app.core.runner.ui.*
import app.core.runner.ui.project.ProjectHolder
import com.pridavo.autojs.AutoJs
import java.io.File
import java.util.zip.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper.idleMainLooper
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    /**
     * A getter, so each read sees the buffer as it is now; the buffer is never cleared, so checks
     * use endsWith or contains.
     */
    private val console get() = AutoJs.getInstance().globalConsole.getText()

    @Test
    fun firstUseWaitsAsksPermissionsThenRunsProjectIntoLogScreen() {
        ProjectHolder.initConfig(getApplication()) // it outlives each test
        val activity = buildActivity(SplashActivity::class.java).setup().get()
        assertEquals("Hello", activity.findViewById<TextView>(R.id.slug).text)
        assertNull(shadowOf(activity).lastRequestedPermission)
        // Advances the main looper by 2.5 seconds; before this no permission had been requested,
        // and after it one has.
        idleMainLooper(2500)
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE), request.requestedPermissions)
        // Answers the request with empty arrays, granting nothing, and the project is still
        // expected to run.
        activity.onRequestPermissionsResult(request.requestCode, arrayOf(), intArrayOf())
        idleMainLooper()
        val logs = activity.supportFragmentManager.findFragmentById(ViewIds.container)!!.view as TextView
        assertTrue(logs.text.endsWith("Hello from main.js\n"))
    }

    @Test
    fun launchFailureToastsShowsLogScreenAndPrintsTraceAndHiddenLogsFinish() {
        val app = getApplication()
        val apk = File.createTempFile("project", ".apk") // laid over the shipped project
        ZipOutputStream(apk.outputStream()).use {
            it.putNextEntry(ZipEntry("assets/project/project.json"))
            it.write("""{"main": "missing.js", "launchConfig": {"displaySplash": false}}""".toByteArray())
        }
        // addAssetPath is hidden API, so it is reached by reflection; it adds the temporary apk's
        // assets/project/project.json to asset lookups.
        app.assets.javaClass.getMethod("addAssetPath", String::class.java).invoke(app.assets, apk.path)
        // Granted in advance, so no permission request stands between setup and the launch.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE)
        // Makes Robolectric throw when an activity that cannot be resolved is started.
        shadowOf(app).checkActivities(true)
        // With logs hidden, the activity is expected to finish after the failure.
        Pref.prefs().edit().putBoolean(app.getString(R.string.key_hide_logs), true).apply()
        ProjectHolder.initConfig(app)
        val activity = buildActivity(SplashActivity::class.java).setup().get()
        // The toast shows the missing asset's path, which is the message of the
        // FileNotFoundException from assets.open.
        assertEquals("project/missing.js", getTextOfLatestToast())
        assertTrue(activity.supportFragmentManager.findFragmentById(ViewIds.container) is LogScreen)
        assertTrue(console.contains("FileNotFoundException: project/missing.js"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun newIntentColoursStatusBarAndRunsTheScriptItNames() {
        val script = File.createTempFile("script", ".js").apply { writeText("console.log('from intent')") }
        val controller = buildActivity(SplashActivity::class.java).setup()
        // Delivered to the running activity; the script is expected to have run by the time
        // newIntent returns.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.fromFile(script)))
        assertTrue(console.endsWith("from intent\n"))
        // 0xFF303F9F converted to a signed Int, to match the int returned by statusBarColor.
        assertEquals(0xFF303F9F.toInt(), controller.get().window.statusBarColor)
    }
}
