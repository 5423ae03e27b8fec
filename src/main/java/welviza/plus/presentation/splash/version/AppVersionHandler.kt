/*
 * Maps the update checker's three outcomes onto the startup flow. Forced and optional updates open
 * an update dialog; only the optional one offers Skip. No update runs proceed directly. The same
 * proceed callback goes to the dialog, so startup resumes after an optional update is skipped.
 */
package welviza.plus.presentation.splash.version

import android.content.Context

import rs.dalmeria.com.android.java.framework.app_update.AppUpdateHandler
import rs.dalmeria.com.android.java.framework.app_update.SemanticVersion

class AppVersionHandler(val proceed: () -> Unit): AppUpdateHandler {

    override fun onForcedUpdate(context: Context?, message: String?, version: SemanticVersion?) {
        prompt(context, message, version, true)
    }

    override fun onOptionalUpdate(context: Context?, message: String?, version: SemanticVersion?) {
        prompt(context, message, version, false)
    }

    override fun onNothing(context: Context?) {
        proceed()
    }

    private fun prompt(context: Context?, message: String?, version: SemanticVersion?, force: Boolean) {
        // Without a context, message or version no dialog can be built, so startup continues as if
        // no update existed.
        if (context == null || message == null || version == null) proceed()
        else AppVersionUpdateDialog(context, message, version, force, proceed).build(context)
    }
}
