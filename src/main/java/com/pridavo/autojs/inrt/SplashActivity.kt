/*
 * Shows a splash screen, asks for storage and phone-state permissions, and then launches the
 * project. `onCreate` waits 2.5 s before `checkPermissions` only on the first launch and only when
 * `displaySplash` is set; otherwise it calls `checkPermissions` at once. `checkPermissions`
 * reaches `runScript` either directly or through the permission-result callback. `runScript`
 * launches the project and then shows a `LogScreen`, or finishes the activity when logs are
 * hidden.
 */
package com.pridavo.autojs.inrt

import app.core.context.AppContext
import app.core.runner.ui.LogScreen
import app.core.runner.ui.Pref
import app.core.runner.ui.ViewIds
import app.core.runner.ui.project.ProjectHolder
import app.core.runner.ui.project.ProjectLauncher

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat

import com.pridavo.autojs.AutoJs
import com.pridavo.autojs.execution.ScriptExecuteActivity

class SplashActivity : ScriptExecuteActivity() {


    /**
     * Returning false leaves the script start to `runScript`, which runs once permissions have
     * been handled.
     */
    override fun getRunScriptOnCreate(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash)
        val slug = findViewById<TextView>(R.id.slug)
        slug.typeface = Typeface.createFromAsset(assets, "roboto_medium.ttf")
        val launchConfig = ProjectHolder.config.launchConfig
        if (!launchConfig.splashText.isNullOrEmpty()) {
            slug.text = launchConfig.splashText
        }
        val prefs = Pref.prefs()
        // The default of true marks the very first launch; the flag is cleared at once, so later
        // launches read false.
        val firstUsing = prefs.getBoolean("key_first_using", true)
        if (firstUsing) {
            prefs.edit().putBoolean("key_first_using", false).apply()
        }
        // Example: on a second launch `firstUsing` is false, so permissions are checked at once
        // even if `displaySplash` is true.
        if (!firstUsing || !ProjectHolder.config.launchConfig.displaySplash) {
            checkPermissions()
            return
        }
        Handler().postDelayed({ checkPermissions() }, 2500)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window?.statusBarColor = ResourcesCompat.getColor(resources, R.color.status_bar, theme)
        }
        handleIntent(intent)

    }

    /**
     * This ignores the request code and the grant results, so the script runs even if every
     * permission was denied.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        runScript()
    }

    fun checkPermissions() {
        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
        // Below API 23 no runtime request is made and `runScript` is called directly.
        if (Build.VERSION.SDK_INT >= 23) {
            val requests = permissions
                .filter { checkSelfPermission(it) == PackageManager.PERMISSION_DENIED }
                .toTypedArray()
            // Only the denied permissions are requested; if none is denied, control falls through
            // to `runScript`.
            if (requests.isNotEmpty()) {
                requestPermissions(requests, 11186)
                return
            }
        }
        runScript()
    }

    fun runScript() {
        // flag bit 0 set: only start the project, without the log screen
        if ((ProjectLauncher.instance.options.flags and 1) != 0) {
            // This path skips the status-bar colour, the log screen and `finish`, so the activity
            // stays open.
            initProject()
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window?.statusBarColor = ResourcesCompat.getColor(resources, R.color.status_bar, theme)
        }
        initProject()
        val launchConfig = ProjectHolder.config.launchConfig
        // Logs are shown only if neither the launch config nor the user preference hides them;
        // otherwise the activity closes after launching.
        if (!launchConfig.hideLogs && !Pref.prefs().getBoolean(AppContext.getString(R.string.key_hide_logs), false)) {
            findViewById<FrameLayout>(ViewIds.container).removeAllViews()
            supportFragmentManager.beginTransaction().replace(R.id.container, LogScreen()).commit()
        } else {
            finish()
        }
    }


    fun initProject() {
        // The config is rebuilt from the application context before every launch.
        ProjectHolder.initConfig(applicationContext)
        try {
            ProjectLauncher.instance.launch(this)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show()
            supportFragmentManager.beginTransaction().replace(R.id.container, LogScreen()).commit()
            AutoJs.getInstance().globalConsole.printAllStackTrace(e)
        }

    }

}
