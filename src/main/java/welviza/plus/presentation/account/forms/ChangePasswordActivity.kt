/*
 * Lets a logged-in user change their password from three text fields. Either the submit button or
 * the keyboard send action on the confirmation field runs the same validation, which stops at the
 * first failing field. Once the input passes, it shows progress, hides the keyboard and sends the
 * old and new password through AccountAPI. APIHelper drives the call, and the pending container
 * reports its state. On success a flash message appears and the screen closes; a wrong old
 * password gets its own message, and any other error goes to the container's error view.
 */
package welviza.plus.presentation.account.forms

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.EditorInfo

import kotlinx.android.synthetic.main.act__change_password.*

import welviza.plus.api.Response
import welviza.plus.api.account.AccountAPI
import welviza.plus.api.helper.OnError
import welviza.plus.api.helper.OnSuccess
import welviza.plus.core.account.status.AccountStatus
import welviza.plus.core.account.status.MustBeLoggedIn
import welviza.plus.presentation.R
import welviza.plus.presentation.account.login.AbstractLoginActivity
import welviza.plus.presentation.zinc.FlashMessage
import welviza.plus.presentation.zinc.api.APIHelper
import welviza.plus.presentation.zinc.api.APIResult
import welviza.plus.presentation.zinc.common.BaseActivity

import rs.dalmeria.com.android.java.framework.activity.ActivityStarter
import rs.dalmeria.com.android.java.framework.activity.ActivityTransition
import rs.dalmeria.com.android.java.framework.input.KeyboardHelper

class ChangePasswordActivity : BaseActivity() {

    /**
     * The lambda given to MustBeLoggedIn opens the login screen with the MY_ACCOUNT action.
     */
    override var myAccountStatusHandler: AccountStatus = MustBeLoggedIn {
        AbstractLoginActivity.start(this, AbstractLoginActivity.Action.MY_ACCOUNT)
    }

    override fun defineLayout(): Int {
        return R.layout.act__change_password
    }

    override fun defineTransition(): ActivityTransition? {
        return ActivityTransitions.fromBottom
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        header.setTitle(R.string.My_account)

        btnSubmit.setOnClickListener {
            changePassword()
        }

        // The IME send action on the last field submits the form, so the user does not have to
        // reach the button.
        KeyboardHelper.setAction(editPasswordConfirmation, EditorInfo.IME_ACTION_SEND) {
            changePassword()
        }
    }

    private fun changePassword() {

        val oldPassword = editOldPassword.text.toString()
        val password = editPassword.text.toString()
        val passwordConfirmation = editPasswordConfirmation.text.toString()

        // Checks run in order and the first failure returns, so with an empty old password and
        // mismatched new ones only the old-password field is flagged. An empty confirmation is not
        // checked on its own: with a non-empty password it fails the match check, and that error
        // is shown on editPassword rather than on the confirmation field.
        when {
            oldPassword.isEmpty() -> {
                invalidate(editOldPassword, R.string.Please_enter_your_password)
                return
            }
            password.isEmpty() -> {
                invalidate(editPassword, R.string.Please_enter_your_password)
                return
            }
            password != passwordConfirmation -> {
                invalidate(editPassword, R.string.Supplied_passwords_do_not_match)
                return
            }
        }

        // Progress starts only after validation passes, so a rejected form never leaves a spinner
        // behind.
        pendingContainer.showProgress()

        KeyboardHelper.hide(this)

        val call = AccountAPI.api()
                .changePassword(
                        oldPassword = oldPassword,
                        newPassword = password
                )

        // fromPendingContainer ties both callbacks to pendingContainer, so the container's state
        // follows the call.
        APIHelper.execute(this, call, APIResult.fromPendingContainer(pendingContainer, object : OnSuccess<Response<Unit>> {
            override fun onSuccess(data: Response<Unit>): Boolean {
                FlashMessage.show(this@ChangePasswordActivity, R.string.Password_changed_successfully)
                finish()

                return false
            }
        }, object : OnError {
            override fun onError(context: Context?, responseCode: Int, message: String?, response: Any?, vararg errors: Any?) {
                // A wrong old password is reported as a message instead of the error view
                if (AccountAPI.Error.ChangePassword.WRONG_OLD_PASSWORD.code == message) {
                    FlashMessage.show(this@ChangePasswordActivity, R.string.Unable_to_change_password_please_check_your_entry)
                    pendingContainer.hide()
                }
                else {
                    // The vararg errors are spread back out to showError unchanged.
                    pendingContainer?.showError(*errors)
                }
            }
        }))

    }

    companion object {


        /**
         * The activity is opened through ActivityStarter with no extras.
         */
        fun start(context: Context) {

            ActivityStarter(context, ChangePasswordActivity::class.java)
                    .start()

        }

    }

}
