/*
 * Tests both login paths and logout with a fresh account. The web test launches the splash, takes
 * the promo home it starts and opens the web login page from the account menu. It submits the page
 * form through Host.webLogin, first with a wrong password and then with the right one. The home is
 * stopped meanwhile, so resuming it shows how it refreshes after a login. Logout from My account
 * is confirmed in a dialog and restarts the splash in a cleared task. The in-app test checks an
 * empty form, a refused password and then a successful login.
 */
package welviza.plus.presentation.account.login;

import static org.junit.Assert.*;
import static welviza.plus.presentation.Phone.*;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.host.Host;
import welviza.plus.core.account.User;
import welviza.plus.presentation.R;
import welviza.plus.presentation.account.MyAccountActivity;
import welviza.plus.presentation.promo.lists.PromoNewspapersActivity;
import welviza.plus.presentation.splash.SplashActivity;

/** Logging in through the web-login page and the in-app form, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @After
    public void tearDown() {
        reset();
    }

    @Test
    public void webLoginRefusesWrongPasswordThenLogsInRefreshesScreensAndLogsOut() throws Exception {
        start();
        String[] account = newAccount();
        // setup runs the splash through its lifecycle; the home it starts is then built from the
        // next started intent as a controller, so the test can pause and resume it.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        ActivityController<PromoNewspapersActivity> home = start(PromoNewspapersActivity.class, next());
        home.get().findViewById(R.id.menuAccount).performClick();
        LoginWebViewActivity login = next(LoginWebViewActivity.class);
        // Stopping the home before logging in means the later restart and resume run with the user
        // already logged in.
        home.pause().stop();
        WebView page = login.findViewById(R.id.webView);

        // A wrong password leaves the user logged out and the page open for another try.
        Host.webLogin(page, account[0], "pogresna");
        assertFalse(User.Companion.isLoggedIn(app()));
        assertFalse(login.isFinishing());

        Host.webLogin(page, account[0], PASSWORD);
        assertTrue(User.Companion.isLoggedIn(app()));
        assertEquals(string(R.string.Login_successful), toast());
        assertTrue(login.isFinishing());
        // A successful web login goes on to My account.
        MyAccountActivity myAccount = next(MyAccountActivity.class);

        home.restart().resume();
        // On resume after the login, the home starts a fresh copy of itself with the flag that
        // skips the transition and finishes itself.
        Intent refreshed = next();
        assertEquals(PromoNewspapersActivity.class.getName(), refreshed.getComponent().getClassName());
        assertTrue(refreshed.getBooleanExtra("ActivityTransition::SKIP", false));
        assertTrue(home.get().isFinishing());

        myAccount.findViewById(R.id.menuLogOut).performClick();
        press(dialog(null), R.string.Confirm);
        assertFalse(User.Companion.isLoggedIn(app()));
        Intent splash = next();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // Masking with CLEAR_TASK checks that this flag is set, whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Test
    public void inAppLoginChecksTheFormThenAsksTheServer() throws Exception {
        start();
        inAppLogin(true);
        String[] account = newAccount();
        AbstractLoginActivity.Companion.start(app(), AbstractLoginActivity.Action.CLOSE);
        LoginInAppActivity login = next(LoginInAppActivity.class);

        // An empty email is refused with a toast.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(string(R.string.Please_enter_your_email), toast());

        ((EditText) login.findViewById(R.id.editEmail)).setText(account[0]);
        ((EditText) login.findViewById(R.id.editPassword)).setText("pogresna");
        login.findViewById(R.id.btnLogin).performClick();
        // A wrong password is answered with a dialog, which is closed before the next try.
        Dialog refused = dialog(null);
        assertEquals(string(R.string.Login_failed_please_try_again), message(refused));
        assertFalse(User.Companion.isLoggedIn(app()));
        press(refused, R.string.Close);

        ((EditText) login.findViewById(R.id.editPassword)).setText(PASSWORD);
        login.findViewById(R.id.btnLogin).performClick();
        // Settle lets the login request finish before the stored user is checked.
        Host.settle(1000);
        assertTrue(User.Companion.isLoggedIn(app()));
        assertEquals(account[0], User.Companion.getUsername(app()));
        assertEquals(string(R.string.Login_successful), toast());
        assertTrue(login.isFinishing());
    }
}
