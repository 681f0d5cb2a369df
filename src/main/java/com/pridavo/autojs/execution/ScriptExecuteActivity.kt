/*
 * Activity that, when created, runs the script whose file path is the intent's data URI; an intent
 * with no data or path is ignored. Subclasses can return false from getRunScriptOnCreate to skip
 * this and call handleIntent themselves.
 */
package com.pridavo.autojs.execution

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pridavo.autojs.AutoJs
import java.io.File

open class ScriptExecuteActivity : AppCompatActivity() {

    open fun getRunScriptOnCreate() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (getRunScriptOnCreate()) handleIntent(intent)
    }

    fun handleIntent(intent: Intent) {
        val path = intent.data?.path ?: return
        AutoJs.getInstance().execute(path, File(path).readText())
    }
}
