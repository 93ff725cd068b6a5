// Stand-in for Anko's sdk27 coroutines listeners (org.jetbrains.anko.sdk27.coroutines): onEditorAction runs
// the handler directly (the app's handlers never suspend) and leaves the event unconsumed.
package org.jetbrains.anko.sdk27.coroutines

import android.view.KeyEvent
import android.widget.TextView

fun TextView.onEditorAction(handler: (v: TextView?, actionId: Int, event: KeyEvent?) -> Unit) {
    setOnEditorActionListener { v, actionId, event ->
        handler(v, actionId, event)
        false
    }
}
