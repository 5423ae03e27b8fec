/*
 * Builds a titled dialog whose content layout shows the given message text.
 */
package welviza.plus.presentation.zinc.dialog

import android.widget.TextView

import welviza.plus.presentation.R

open class MessageDialog (
    title: Int,
    message: CharSequence,
) : AppDialogBuilder(title = title) {

    init {
        this.setContent(R.layout.dialog__message)
            .setOnDialogReadyListener { _, view ->
                view.findViewById<TextView>(R.id.dialogMessage).text = message
            }
    }
}
