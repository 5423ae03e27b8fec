/*
 * Tests the change-password form reached from My account's menu, with a fresh account logged in.
 * changePassword sets up that path and returns the form. submit fills the three fields, clicks
 * submit, waits for the request and then for the pending container's fade. One test checks that
 * the server accepts only the new password afterwards. The other sends a wrong old password, a
 * mismatched confirmation and entries the server answers with an error, and checks that the user
 * stays on the form each time.
 */
package welviza.plus.presentation.account.forms;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static welviza.plus.presentation.Phone.*;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubs.host.Host;
import welviza.plus.api.account.AccountAPI;
import welviza.plus.core.account.User;
import welviza.plus.presentation.R;
import welviza.plus.presentation.account.MyAccountActivity;

/** Change password from the account menu: the form checks the entries, the server the old password. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    private static ChangePasswordActivity changePassword() throws Exception {
        start();
        inAppLogin(true);
        logIn(newAccount());
        // The menu item starts the form, which next picks up as the activity started after the
        // click.
        open(MyAccountActivity.class, new Intent(app(), MyAccountActivity.class)).findViewById(R.id.menuChangePassword).performClick();
        return next(ChangePasswordActivity.class);
    }

    private static void submit(ChangePasswordActivity screen, String old, String password, String confirmation) throws Exception {
        ((EditText) screen.findViewById(R.id.editOldPassword)).setText(old);
        ((EditText) screen.findViewById(R.id.editPassword)).setText(password);
        ((EditText) screen.findViewById(R.id.editPasswordConfirmation)).setText(confirmation);
        screen.findViewById(R.id.btnSubmit).performClick();
        // Settle waits for the server's answer; the main looper is then run 300 ms further so the
        // fade ends before the checks read visibility and alpha.
        Host.settle(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the container's fade
    }

    @After
    public void tearDown() {
        reset();
    }

    @Test
    public void newPasswordIsSetOnTheServer() throws Exception {
        ChangePasswordActivity screen = changePassword();
        submit(screen, PASSWORD, "lozinka456", "lozinka456");
        assertEquals(string(R.string.Password_changed_successfully), toast());
        assertTrue(screen.isFinishing());
        String email = User.Companion.getUsername(app());
        // Logging in straight through the API proves the change reached the server: the new
        // password gets 200 and the old one 401.
        assertEquals(200, AccountAPI.Companion.api().login(email, "lozinka456", "test").execute().code());
        assertEquals(401, AccountAPI.Companion.api().login(email, PASSWORD, "test").execute().code());
    }

    @Test
    public void wrongOldPasswordMismatchAndServerErrorKeepTheUserOnTheForm() throws Exception {
        ChangePasswordActivity screen = changePassword();
        View container = screen.findViewById(R.id.pendingContainer);

        submit(screen, "pogresna", "lozinka456", "lozinka456");
        assertEquals(string(R.string.Unable_to_change_password_please_check_your_entry), toast());
        assertTrue("a wrong old password does not log out", User.Companion.isLoggedIn(app()));
        // No activity was started, so the refusal neither sends the user to login nor leaves the
        // form.
        assertNull(shadowOf(app()).getNextStartedActivity());
        // After a refused entry the pending container is hidden again.
        assertEquals(View.GONE, container.getVisibility());

        // The confirmation differs from the new password, so the entry is refused with its own
        // toast.
        submit(screen, PASSWORD, "lozinka456", "lozinka789");
        assertEquals(string(R.string.Supplied_passwords_do_not_match), toast());

        // Matching entries that the server answers with an error leave the container shown at full
        // alpha with the generic error text.
        submit(screen, PASSWORD, "abc", "abc");
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1f, container.getAlpha(), 0f);
        assertEquals(string(R.string.An_unknown_error_occurred), text(screen, R.id.error));
    }
}
