/*
 * Drives MyAccountActivity for a freshly registered account against the test server, with in-app
 * login selected. It reads the status texts and flips the notification toggle twice, checking the
 * server's notice value after each flip. Each info button must open TextActivity with the matching
 * heading. The portal links must carry the account token.
 */
package welviza.plus.presentation.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static welviza.plus.presentation.Phone.*;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import stubs.host.Host;
import welviza.plus.api.account.AccountAPI;
import welviza.plus.core.account.User;
import welviza.plus.presentation.R;
import welviza.plus.presentation.account.info.CreditCardActivity;
import welviza.plus.presentation.text.TextActivity;

/** My account: status from user/get-user, notifications, the remote pages and the web portal. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {

    /**
     * Start of every portal address the screen hands to the browser. The token and query
     * parameters follow it.
     */
    private static final String PORTAL = "https://www.portal-b.example/token?token=";

    /**
     * The order matters: start() wipes stored state first, and only then is the in-app login
     * config set and the account logged in. A null account means a new one is registered.
     */
    private static MyAccountActivity myAccount(String[] account) throws Exception {
        start();
        inAppLogin(true);
        logIn(account == null ? newAccount() : account);
        return open(MyAccountActivity.class, new Intent(app(), MyAccountActivity.class));
    }

    /** Confirms the service item's prompt; returns the address the browser gets. */
    private static String serviceStatus(MyAccountActivity screen) throws Exception {
        // The service-status item asks for confirmation first. The browser intent is read only
        // after Confirm is pressed.
        screen.findViewById(R.id.menuServiceStatus).performClick();
        press(dialog(null), R.string.Confirm);
        return next().getDataString();
    }

    /**
     * Clicks the toggle, waits a second for the request to finish, then fetches the notice value
     * the server now holds.
     */
    private static int notice(View toggle) throws Exception {
        toggle.performClick();
        Host.settle(1000);
        return AccountAPI.Companion.api().getUserData().execute().body().getData().getNotice();
    }

    @After
    public void tearDown() {
        reset();
    }

    @Test
    public void statusNotificationsPagesAndPortal() throws Exception {
        MyAccountActivity screen = myAccount(null);
        String token = User.Companion.getToken(app());
        assertEquals("Service status: Nije aktivna. Pretplatu aktivirate na portalu www.portal-b.example.", text(screen, R.id.txtStatus));
        assertEquals("Next charge: Nema zakazanih plaćanja.", text(screen, R.id.txtChargeDate));

        View notifications = screen.findViewById(R.id.btnNotifications);
        // Notifications start activated. The first click stores 0 and the second stores 1 again.
        assertTrue(notifications.isActivated());
        assertEquals(0, notice(notifications));
        assertEquals(1, notice(notifications));

        int[] buttons = {R.id.btnTerms, R.id.btnHelp, R.id.btnContact, R.id.btnPaymentMethods};
        String[] pages = {"Pravila korišćenja", "Pomoć", "Kontakt", "Načini plaćanja"};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            // Each button opens TextActivity, whose WebView gets the page through loadData. The
            // page is decoded and its heading compared.
            WebView page = next(TextActivity.class).findViewById(R.id.txtWebView);
            String html = URLDecoder.decode(shadowOf(page).getLastLoadData().data, StandardCharsets.UTF_8);
            assertTrue(html, html.contains("<h2>" + pages[i] + "</h2>"));
        }

        // An inactive subscription sends akcija=aktiviraj. theme=light follows from reset()
        // forcing night mode off.
        assertEquals(PORTAL + token + "&akcija=aktiviraj&app=android&theme=light", serviceStatus(screen));
        screen.findViewById(R.id.menuChangeCard).performClick();
        // The card screen's action button opens the portal with the token but without the akcija
        // parameter.
        next(CreditCardActivity.class).findViewById(R.id.btnAction).performClick();
        assertEquals(PORTAL + token + "&app=android&theme=light", next().getDataString());
    }
}
