/*
 * Runs a paged registration form whose real registration happens on the web portal: Next steps
 * through the pager pages, and on the last page opens the portal's registration path instead of
 * advancing. Back steps the pager back before leaving the screen. Each page change relabels the
 * button and hides the keyboard, and the keyboard's visibility toggles the form hint text.
 */
package welviza.plus.presentation.account.forms

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import kotlinx.android.synthetic.main.act__register.*
import welviza.plus.core.AppConfig
import welviza.plus.core.account.status.AccountStatus
import welviza.plus.core.account.status.MustBeLoggedOut
import welviza.plus.core.replaceAllTextsFromConfig
import welviza.plus.presentation.R
import welviza.plus.presentation.account.MyAccountActivity
import welviza.plus.presentation.zinc.WebPortal
import welviza.plus.presentation.zinc.common.BaseActivity
import welviza.plus.presentation.zinc.dialog.ActionedMessageDialog
import welviza.plus.presentation.zinc.dialog.SimpleMessageDialog
import rs.dalmeria.com.android.java.framework.activity.ActivityStarter
import rs.dalmeria.com.android.java.framework.input.KeyboardHelper

class RegistrationActivity :
    BaseActivity() {

    /**
     * The account status handler is a MustBeLoggedOut whose lambda opens MyAccountActivity with
     * this activity as context.
     */
    override var myAccountStatusHandler: AccountStatus = MustBeLoggedOut {
        MyAccountActivity.start(this)
    }

    override fun defineLayout() = R.layout.act__register

    override fun defineTransition() = ActivityTransitions.fromBottom

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        header.setTitle(R.string.New_user)
        pagingDotsGroup.attachTo(viewPager)
        btnNext.setOnClickListener {
            // The last page is childCount - 1: with three child pages, Next on positions 0 and 1
            // advances, and on position 2 it calls register() instead.
            if (viewPager.currentItem < viewPager.childCount - 1) {
                viewPager.currentItem = viewPager.currentItem + 1
            } else {
                register()
            }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Uses the same childCount - 1 test as the Next button, so the label reads
                // Register_me exactly when a tap would register.
                btnNext.text = (if (position == viewPager.childCount - 1) {
                    getString(R.string.Register_me)
                } else {
                    getString(R.string.Next)
                })
                // Runs on every page change, whether from a swipe or a Next tap.
                KeyboardHelper.hide(this@RegistrationActivity)
            }
        })
        // Texts in the three step layouts are rewritten from config before they are shown.
        arrayOf<LinearLayout>(stepOne, stepTwo, stepThree).forEach {
            it.replaceAllTextsFromConfig()
        }
        // The notice is hidden when the environment is available in ExYU and shown otherwise.
        txtNotAvailableInExYU.visibility =
            if (AppConfig.environment.availableInExYU) View.GONE else View.VISIBLE
        handleForm()
    }

    private fun handleForm() {
        // txtForm is hidden while the soft keyboard is shown and made visible again when it hides.
        KeyboardHelper.setStateListener(this, object : KeyboardHelper.StateListener {
            override fun onShow() {
                txtForm.visibility = View.GONE
            }

            override fun onHide() {
                txtForm.visibility = View.VISIBLE
            }
        })
    }

    private fun register() {
        // Nothing is submitted from the app; the form's last step hands off to this web portal
        // path.
        WebPortal.openWebPath(this@RegistrationActivity, "registracija/step3")
    }

    override fun onBackPressed() {
        // Back moves the pager one page down; only on page 0 does it fall through to the default
        // behaviour.
        if (viewPager.currentItem > 0) {
            viewPager.currentItem = viewPager.currentItem - 1
        } else {
            super.onBackPressed()
        }
    }

    private fun showError() {
        showMessage(R.string.Registration_error)
    }

    private fun showNoNetwork() {
        showMessage(R.string.Internet_not_available)
    }

    private fun success() {
        // The dialog's action finishes the activity, closing the registration screen.
        ActionedMessageDialog(R.string.New_user, getString(R.string.Registration_success)) {
            finish()
        }.build(this)
    }

    private fun showMessage(message: Int) {
        // Hides the pending container before showing the dialog, so the message is not shown
        // beside it.
        pendingContainer.hide()
        SimpleMessageDialog(R.string.New_user, getString(message)).build(this)
    }

    companion object {
        fun start(context: Context) {
            ActivityStarter(context, RegistrationActivity::class.java).start()
        }
    }

}
