/*
 * Evaluates JavaScript source with Rhino and exposes one shared GlobalConsole as console; each
 * console line goes to logcat and into an in-memory buffer that LogScreen and the tests read back.
 */
package com.pridavo.autojs

import android.util.Log
import org.mozilla.javascript.Context

object AutoJs {
    val globalConsole = GlobalConsole()

    fun getInstance() = this

    fun execute(name: String, source: String) {
        Context.enter().use {
            // Level -1 makes Rhino interpret the script instead of compiling it to JVM bytecode,
            // which Android's runtime cannot load.
            it.optimizationLevel = -1
            val scope = it.initStandardObjects()
            scope.put("console", scope, Context.javaToJS(globalConsole, scope))
            it.evaluateString(scope, source, name, 1, null)
        }
    }
}

class GlobalConsole {
    private val text = StringBuffer()

    fun log(vararg data: Any?) = println(data.joinToString(" "))

    fun printAllStackTrace(t: Throwable) = println(Log.getStackTraceString(t))

    fun getText() = text.toString()

    private fun println(line: String) {
        Log.i("GlobalConsole", line)
        text.append(line).append('\n')
    }
}
