/*
 * Runs action and returns true only when logged in.
 */
package welviza.plus.core.account.status

import android.content.Context

class MustBeLoggedOut(val action: () -> Unit) : AccountStatus() {

    override fun onLoggedIn(context: Context) = true.also { action() }
}
