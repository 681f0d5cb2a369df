/*
 * Names the container view id that the tests use to look up the fragment on screen.
 */
package app.core.runner.ui

import com.pridavo.autojs.inrt.R

object ViewIds {
    val container = R.id.container
}
