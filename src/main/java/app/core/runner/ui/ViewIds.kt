package app.core.runner.ui

import com.google.android.material.R

object ViewIds {
    val container = R.id.container
}
