/*
 * Message dialog with a cancel alternate button and a confirm button that runs the action.
 */
package welviza.plus.presentation.zinc.dialog

import androidx.annotation.StringRes

class PromptDialog(
    title: Int,
    message: String,
    @StringRes cancelButtonLabel: Int,
    @StringRes confirmButtonLabel: Int,
    action: () -> Unit,
) : MessageDialog (title, message) {

    init {
        this.addAltButton(cancelButtonLabel) { dialog ->
            dialog.dismiss()
        }.addButton(confirmButtonLabel) { dialog ->
            dialog.dismiss()
            // Dismiss is called first, so the action runs after the dialog has been asked to
            // close.
            action()
        }
    }

}
