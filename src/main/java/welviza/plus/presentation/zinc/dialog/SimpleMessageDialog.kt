/*
 * Message dialog with one Close button that dismisses it; ActionedMessageDialog builds on it.
 */
package welviza.plus.presentation.zinc.dialog

import welviza.plus.presentation.R

open class SimpleMessageDialog(
    title: Int,
    message: CharSequence
) : MessageDialog(title = title, message = message) {

    init {
        this.addButton(R.string.Close) { dialog ->
            dialog.dismiss()
        }
    }

}
