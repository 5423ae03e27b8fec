/*
 * Describes a dialog as Serializable string resource ids for title, message and button, so it can
 * be passed around and shown later with a context.
 */
package welviza.plus.presentation.zinc.dialog

import android.content.Context

import androidx.annotation.StringRes

import java.io.Serializable

import welviza.plus.presentation.R

data class DialogMessage (
    @StringRes val title: Int,
    @StringRes val message: Int,
    @StringRes val button: Int = R.string.close,
) : Serializable {

    fun show(context: Context) {
        // The message id is resolved here, and the single button only dismisses.
        MessageDialog(title, context.getString(message))
            .addButton(button) { dialog ->
                dialog.dismiss()
            }.build(context)
    }

}
