/*
 * Sends execute() to onLoggedIn or onLoggedOut according to User.isLoggedIn. Both return false
 * unless a subclass overrides them.
 */
package welviza.plus.core.account.status

import android.content.Context
import welviza.plus.core.account.User

open class AccountStatus {

    fun execute(context: Context): Boolean {

        return if (User.isLoggedIn(context)) onLoggedIn(context)
               else onLoggedOut(context)
    }

    open fun onLoggedIn(context: Context): Boolean = false
    open fun onLoggedOut(context: Context): Boolean = false
}
