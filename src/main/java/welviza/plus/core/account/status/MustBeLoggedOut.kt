package welviza.plus.core.account.status

class MustBeLoggedOut(val action: () -> Unit) : AccountStatus() {

    /**
     * Runs the action only when logged in and returns true; when logged out the result is false.
     */
    override fun onLoggedIn (context: android.content.Context) = true.also { action() }
}
