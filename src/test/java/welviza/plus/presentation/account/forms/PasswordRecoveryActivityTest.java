/*
 * Tests password recovery opened from the in-app login screen's recovery link. recovery turns on
 * in-app login, starts the login screen with the CLOSE action and clicks through to the recovery
 * form. submit enters an email, presses submit and returns the dialog that follows. A known
 * account's email produces a mail in the server outbox, and closing the dialog ends the form. An
 * empty field or an unknown email is refused, and the form stays open.
 */
package welviza.plus.presentation.account.forms;

import static org.junit.Assert.*;
import static welviza.plus.presentation.Phone.*;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;
import welviza.plus.presentation.R;
import welviza.plus.presentation.account.login.AbstractLoginActivity;
import welviza.plus.presentation.account.login.LoginInAppActivity;

/** Password recovery (auth/reset), reached from the in-app login screen. */
@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryActivityTest {

    private static PasswordRecoveryActivity recovery() throws Exception {
        inAppLogin(true);
        AbstractLoginActivity.Companion.start(app(), AbstractLoginActivity.Action.CLOSE);
        next(LoginInAppActivity.class).findViewById(R.id.formRecovery).performClick();
        return next(PasswordRecoveryActivity.class);
    }

    private static Dialog submit(PasswordRecoveryActivity screen, String email) throws Exception {
        ((EditText) screen.findViewById(R.id.editEmail)).setText(email);
        screen.findViewById(R.id.btnSubmit).performClick();
        // The server's answer is shown in a dialog, which the tests read with message and close
        // with press.
        return dialog(null);
    }

    @After
    public void tearDown() {
        reset();
    }

    @Test
    public void knownEmailGetsTheNewPasswordByMail() throws Exception {
        StandInServer server = start();
        // The outbox size is read before the request, so the mail at that index is the one this
        // request caused.
        int mails = server.outbox().size();
        String[] account = newAccount();
        PasswordRecoveryActivity screen = recovery();
        Dialog sent = submit(screen, account[0]);
        assertEquals(string(R.string.Password_sent_to_email), message(sent));
        assertTrue(server.outbox().get(mails).startsWith("To: " + account[0]));
        press(sent, R.string.Close);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyFieldAndUnknownEmailAreRefused() throws Exception {
        start();
        PasswordRecoveryActivity screen = recovery();
        // Submitting with the field empty is refused with a toast.
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals(string(R.string.Please_enter_your_email), toast());

        Dialog failed = submit(screen, "nepoznat@example.com");
        assertEquals(string(R.string.Password_recovery_has_failed), message(failed));
        press(failed, R.string.Close);
        // Unlike a success, closing the failure dialog keeps the form open for another try.
        assertFalse(screen.isFinishing());
    }
}
