/*
 * Stores a dialog's title, message and button as resource ids in key-value storage so the dialog
 * can be shown later. set writes all three ids and overwrites any earlier message. showIfAny reads
 * them back and clears them; if all three were present, it builds and shows a dialog whose only
 * button dismisses it.
 */
package welviza.plus.presentation.zinc

import android.app.Dialog
import android.content.Context

import java.io.Serializable

import welviza.plus.presentation.R
import welviza.plus.presentation.zinc.dialog.MessageDialog

import rs.dalmeria.com.android.java.framework.EnumKey
import rs.dalmeria.com.android.java.framework.data.KeyValueStorage
import rs.dalmeria.com.android.java.framework.dialog.OnDialogButtonClickedListener

class PostponedMessage private constructor(
    val title: Int,
    val message: Int,
    val button: Int = R.string.close
) : Serializable {

    fun show(context: Context): Dialog {
        return MessageDialog(title,context.getString(message))
            .addButton(button, OnDialogButtonClickedListener { dialog ->
                dialog.dismiss()
            })
            .build(context)
    }

    private enum class Key : EnumKey { TITLE, MESSAGE, BUTTON }

    companion object {

        fun set(context: Context, title: Int, message: Int, button: Int = R.string.Close) {
            KeyValueStorage.write(context, Key.TITLE, title)
            KeyValueStorage.write(context, Key.MESSAGE, message)
            KeyValueStorage.write(context, Key.BUTTON, button)
        }

        /**
         * Storage is cleared before the dialog is shown, so a stored message appears at most once;
         * the returned object tells the caller that one was shown.
         */
        fun showIfAny(context: Context):PostponedMessage? {
            val message = getAndClear(context)
            return if( message != null ) {
                message.show(context)
                message
            }
            else {
                null
            }
        }

        private fun getAndClear(context: Context): PostponedMessage? {
            val message = get(context)
            clear(context)
            return message
        }

        private fun get(context: Context): PostponedMessage? {
            val title = KeyValueStorage.readInt(context, Key.TITLE, -1)
            val message = KeyValueStorage.readInt(context, Key.MESSAGE, -1)
            val button = KeyValueStorage.readInt(context, Key.BUTTON, -1)
            // Missing keys read as -1, so if any id is absent or not positive the whole message is
            // discarded.
            return if( title > 0 && message > 0 && button > 0 ) {
                PostponedMessage(title, message, button)
            } else null
        }

        private fun clear(context: Context) {
            KeyValueStorage.remove(context, Key.TITLE, Key.MESSAGE, Key.BUTTON)
        }
    }

}
