/*
 * Lets a logged-out user ask for a password recovery email. The submit button or the send key on
 * the email field checks only that the email is not empty, then shows progress and runs the
 * request through AbstractAPIClient. Separate handlers cover success, an error status, a thrown
 * exception and no network. Success shows a dialog whose action closes the screen. Each failure
 * path hides the progress and shows a simple message dialog.
 */
package welviza.plus.presentation.account.forms

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.EditorInfo

import androidx.annotation.StringRes

import kotlinx.android.synthetic.main.act__password_recovery.*

import welviza.plus.api.Error
import welviza.plus.api.Response
import welviza.plus.api.account.AccountAPI
import welviza.plus.core.account.status.AccountStatus
import welviza.plus.core.account.status.MustBeLoggedOut
import welviza.plus.presentation.R
import welviza.plus.presentation.account.MyAccountActivity
import welviza.plus.presentation.zinc.common.BaseActivity
import welviza.plus.presentation.zinc.dialog.ActionedMessageDialog
import welviza.plus.presentation.zinc.dialog.SimpleMessageDialog

import okhttp3.Headers

import rs.dalmeria.com.android.java.framework.activity.ActivityStarter
import rs.dalmeria.com.android.java.framework.activity.ActivityTransition
import rs.dalmeria.com.android.java.framework.input.KeyboardHelper
import rs.dalmeria.com.android.java.framework.network.AbstractAPIClient
import rs.dalmeria.com.android.java.framework.network.resolution.OnErrorCode
import rs.dalmeria.com.android.java.framework.network.resolution.OnException
import rs.dalmeria.com.android.java.framework.network.resolution.OnNetworkUnavailable
import rs.dalmeria.com.android.java.framework.network.resolution.OnSuccess

class PasswordRecoveryActivity : BaseActivity() {

    /**
     * The lambda given to MustBeLoggedOut opens MyAccountActivity.
     */
    override var myAccountStatusHandler: AccountStatus = MustBeLoggedOut {
        MyAccountActivity.start(this)
    }

    override fun defineLayout(): Int {
        return R.layout.act__password_recovery
    }

    override fun defineTransition(): ActivityTransition? {
        return ActivityTransitions.fromBottom
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        header.setTitle(R.string.Password_recovery)

        btnSubmit.setOnClickListener {
            recoverPassword()
        }

        KeyboardHelper.setAction(editEmail, EditorInfo.IME_ACTION_SEND) {
            recoverPassword()
        }
    }

    private fun recoverPassword() {
        val email = editEmail.text.toString()

        // Emptiness is the only check made here; the format of the address is not validated before
        // sending.
        when {
            email.isEmpty() -> {
                invalidate(editEmail, R.string.Please_enter_your_email)
                return
            }
        }

        pendingContainer.showProgress()
        // Passing Error::class.java lets an error body be parsed into Error, which is then handed
        // to the OnErrorCode callback.
        AbstractAPIClient.execute(AccountAPI.api().recoverPassword(
                email = email
            ), Error::class.java )
            .success(object: OnSuccess<Response<AccountAPI.PasswordRecovery>>{
                // The response body is not read; any success leads straight to the confirmation
                // dialog.
                override fun onSuccess(statusCode: Int, response: Response<AccountAPI.PasswordRecovery>, headers: Headers?) {
                    success()
                }
            })
            .error(object: OnErrorCode<Error> {
                // The status code and parsed error are ignored, so every server error shows the
                // same failure message as an exception.
                override fun onErrorCode(statusCode: Int, error: Error?, headers: Headers?) {
                    showError()
                }
            })
            .exception(object: OnException {
                override fun onException(throwable: Throwable) {
                    showError()
                }
            })
            .noNetwork(object: OnNetworkUnavailable {
                // Missing network gets its own message, so the user can tell it apart from a
                // failed request.
                override fun onNetworkUnavailable() {
                    showNoNetwork()
                }
            }).execute(this)
    }

    private fun showError() {
        showMessage(R.string.Password_recovery_has_failed)
    }

    private fun showNoNetwork() {
        showMessage(R.string.Internet_not_available)
    }

    private fun success() {
        // pendingContainer is not hidden on this path; the dialog's action calls finish(), which
        // closes the screen.
        ActionedMessageDialog(R.string.Password_recovery, getString(R.string.Password_sent_to_email), { finish() }).build(this)
    }


    /**
     * Both failure messages go through here, so progress is always hidden before the dialog
     * appears and the form can be used again.
     */
    private fun showMessage(@StringRes message: Int) {
        pendingContainer.hide()
        SimpleMessageDialog(R.string.Password_recovery, getString(message)).build(this)


    }


    companion object {


        /**
         * The activity is opened through ActivityStarter with no extras.
         */
        fun start(context: Context) {

            ActivityStarter(context, PasswordRecoveryActivity::class.java)
                    .start()

        }

    }

}
