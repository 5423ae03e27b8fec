/*
 * Builds the update prompt dialog: a layout showing the message, a Download button that opens the
 * Play Store and then ends the app, and, for optional updates only, a Skip button. In the optional
 * case any dismissal calls proceed, so closing the dialog lets startup continue. The forced case
 * wires no path back to proceed.
 */
package welviza.plus.presentation.splash.version

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.widget.TextView

import kotlin.system.exitProcess

import welviza.plus.presentation.R
import welviza.plus.presentation.zinc.dialog.AppDialogBuilder

import rs.dalmeria.com.android.java.framework.app_update.AppStore
import rs.dalmeria.com.android.java.framework.app_update.SemanticVersion
import rs.dalmeria.com.android.java.framework.dialog.OnDialogButtonClickedListener

class AppVersionUpdateDialog(
    context: Context,
    val message: String,
    val version: SemanticVersion,
    force: Boolean,
    proceed: () -> Unit
): AppDialogBuilder(R.string.New_version_available) {

    init {
        setContent(R.layout.dialog__update_app)
        asModal(force)

        if (!force) {
            addAltButton(R.string.Skip, OnDialogButtonClickedListener { dialog -> dialog.dismiss() })
            setOnDialogClosedListener(DialogInterface.OnDismissListener { proceed() })
        }
        addButton(R.string.Download, OnDialogButtonClickedListener {
            AppStore.openGooglePlayStore(context)
            // The no-argument Handler posts on the current thread's looper. After 2000 ms the task
            // is moved back, only when context is an Activity, and the process exits with status
            // 10.
            Handler().postDelayed({
                (context as? Activity)?.moveTaskToBack(true)
                exitProcess(10)
            }, 2000)
        })
    }

    /**
     * The message is set after super.build so the inflated txtMessage exists. A null dialog or a
     * missing view is silently skipped.
     */
    override fun build(context: Context?): Dialog? {
        return super.build(context).also { dialog ->
            dialog?.findViewById<TextView>(R.id.txtMessage)?.let { textView ->
                textView.text = message
            }
        }
    }
}
