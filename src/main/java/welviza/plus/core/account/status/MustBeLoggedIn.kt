/*
 * Runs action and returns true only when logged out.
 */
package welviza.plus.core.account.status

import android.content.Context

class MustBeLoggedIn(val action: () -> Unit) : AccountStatus() {

    override fun onLoggedOut(context: Context) = true.also { action() }
}
