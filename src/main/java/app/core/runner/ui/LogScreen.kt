/*
 * Shows the global script console's collected output in a plain TextView; the text is a snapshot
 * taken when the view is created and is not updated afterwards.
 */
package app.core.runner.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.pridavo.autojs.AutoJs

class LogScreen : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        TextView(inflater.context).apply { text = AutoJs.getInstance().globalConsole.getText() }
}
