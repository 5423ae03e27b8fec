/*
 * Shows a closable message dialog and runs the given action when it closes.
 */
package welviza.plus.presentation.zinc.dialog

class ActionedMessageDialog(title: Int, message: String, action: () -> Unit) : SimpleMessageDialog(title = title, message = message) {

    init {
        setOnDialogClosedListener { action() }
    }
}
