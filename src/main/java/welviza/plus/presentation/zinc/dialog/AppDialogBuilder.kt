/*
 * Gives every app dialog the shared layout with a close button, title, normal and alternate button
 * slots, and sets the title. Building it also registers the dialog with the host activity when
 * that host is a BaseActivity.
 */
package welviza.plus.presentation.zinc.dialog

import android.app.Dialog
import android.content.Context

import welviza.plus.presentation.R
import welviza.plus.presentation.zinc.common.BaseActivity

import rs.dalmeria.com.android.java.framework.dialog.DialogBuilder

open class AppDialogBuilder(title: Int) : DialogBuilder(R.layout.z__dialog, R.id.dialogContent) {

    init {
        this
            .initCloseButton(R.id.dialogBtnClose)
            .initTitle(R.id.dialogTitle)
            .initButtons(R.id.dialogButtons, R.layout.z__dialog__button, R.id.btn)
            .initAltButtons(R.layout.z__dialog__button_alt, R.id.btn)
            .setTitle(title)
    }

    override fun build(context: Context?): Dialog? {
        // A null context returns no dialog and never reaches the base build.
        if (context == null) return null
        val dialog = super.build(context)
        // Other context types still get the dialog, just without registration.
        if (context is BaseActivity) {
            context.registerDialog(dialog)
        }
        return dialog
    }

}
