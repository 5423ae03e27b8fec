/*
 * Native email and password login form. onCreate wires the register and recovery links, hides the
 * registration block while the keyboard is up, and sends both the login button and the password
 * field's send key to login. login checks that both fields are filled, shows progress, saves the
 * email as the username, and runs the API call through APIHelper. A token in the reply goes to the
 * inherited success, and an error hides the container and shows the generic failure dialog.
 */
package welviza.plus.presentation.account.login

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import welviza.plus.api.Response
import welviza.plus.api.account.AccountAPI
import welviza.plus.api.helper.OnError
import welviza.plus.api.helper.OnSuccess
import welviza.plus.core.Info
import welviza.plus.core.account.User
import welviza.plus.core.replaceAllTextsFromConfig
import welviza.plus.presentation.R
import welviza.plus.presentation.account.forms.PasswordRecoveryActivity
import welviza.plus.presentation.account.forms.RegistrationActivity
import welviza.plus.presentation.zinc.api.APIHelper
import welviza.plus.presentation.zinc.api.APIResult
import welviza.plus.presentation.zinc.ui.Span
import welviza.plus.presentation.zinc.ui.pending.PendingContainer
import rs.dalmeria.com.android.java.framework.input.KeyboardHelper
import rs.dalmeria.com.android.java.framework.string.SpannableBuilder

class LoginInAppActivity : AbstractLoginActivity() {
    override fun defineLayout(): Int {
        return R.layout.act__login_in_app
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<RelativeLayout>(R.id.root).replaceAllTextsFromConfig()
        findViewById<TextView>(R.id.btnRegister).setOnClickListener {
            RegistrationActivity.start(this)
        }
        findViewById<TextView>(R.id.formRecovery).setOnClickListener {
            PasswordRecoveryActivity.start(this)
        }
        // The recovery text is "Forgotten password", a space, and a link-styled "Click here". The
        // click listener above covers the whole view, not only the link span.
        findViewById<TextView>(R.id.formRecovery).text = SpannableBuilder()
            .append(getString(R.string.Forgotten_password))
            .append(" ")
            .append(getString(R.string.Click_here), Span.link(this))
            .toSpannable()
        // Hide the registration block while the keyboard is shown.
        KeyboardHelper.setStateListener(this, object : KeyboardHelper.StateListener {
            override fun onShow() {
                // GONE rather than INVISIBLE, so the block takes up no layout space while the
                // keyboard is open.
                findViewById<LinearLayout>(R.id.formRegister).visibility = View.GONE
            }

            override fun onHide() {
                findViewById<LinearLayout>(R.id.formRegister).visibility = View.VISIBLE
            }
        })
        findViewById<TextView>(R.id.btnLogin).setOnClickListener { login() }
        // The keyboard's send action on the password field submits the form just as the login
        // button does.
        KeyboardHelper.setAction(findViewById(R.id.editPassword), EditorInfo.IME_ACTION_SEND) {
            login()
        }
    }

    private fun login() {
        val email = findViewById<EditText>(R.id.editEmail).text.toString()
        val password = findViewById<EditText>(R.id.editPassword).text.toString()
        // The email is checked first, so if both fields are empty only the email error shows.
        // Neither field is checked beyond being non-empty.
        when {
            email.isEmpty() -> invalidate(findViewById(R.id.editEmail), R.string.Please_enter_your_email)
            password.isEmpty() -> invalidate(findViewById(R.id.editPassword), R.string.Please_enter_your_password)
            else -> {
                getMyPendingContainer().showProgress()
                // The username is saved before the request, so it stays set even when the login
                // fails.
                User.setUsername(this, email)
                val call = AccountAPI.api().login(
                    email = email,
                    password = password,
                    deviceName = Info.Device.name
                )
                val container = findViewById<PendingContainer>(R.id.pendingContainer)
                // fromPendingContainer ties the call's outcome to the container whose progress was
                // shown above, with the success and error handlers given below.
                APIHelper.execute(this, call, APIResult.fromPendingContainer(container,
                    object : OnSuccess<Response<AccountAPI.Token?>> {
                        override fun onSuccess(data: Response<AccountAPI.Token?>): Boolean {
                            // If the reply has no data, the token is null and success shows the
                            // error dialog instead of logging in. The typed email becomes the
                            // username.
                            success(data.data?.token, email)
                            return false
                        }
                    },
                    object: OnError {
                        override fun onError(context: Context?, responseCode: Int, message: String?, response: Any?, vararg errors: Any?) {
                            // showError hides the pending container again through showMessage,
                            // which finds the same view when the layout uses the pendingContainer
                            // id.
                            findViewById<PendingContainer>(R.id.pendingContainer).hide()
                            showError()
                        }
                    }))
            }
        }
    }
}
