package welviza.plus.core.account.status

class MustBeLoggedIn(val action: () -> Unit) : AccountStatus() {

    /**
     * Runs the action only when logged out and returns true; when logged in the result is false.
     */
    override fun onLoggedOut(context: android.content.Context) = true.also { action() }
}
