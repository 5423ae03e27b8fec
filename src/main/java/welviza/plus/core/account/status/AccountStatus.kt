package welviza.plus.core.account.status

import welviza.plus.core.account.User

open class AccountStatus {

    /**
     * Runs exactly one hook, chosen by login state, and returns its result. The base hooks return
     * false.
     */
    public fun execute(context: android.content.Context): Boolean {

        return if (User.isLoggedIn        (context)) onLoggedIn (context)
               else onLoggedOut(context)
    }

    public open fun onLoggedIn (context: android.content.Context): Boolean = false
    public open fun onLoggedOut(context: android.content.Context): Boolean = false
}
