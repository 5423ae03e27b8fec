/*
 * Drives the screen the app shows when the server refuses My account because the account holds too
 * many devices, using two prepared accounts whose tokens lead to different device lists. tooMany
 * logs in, opens My account and returns the TooManyDevicesActivity started after it. Each test
 * then works with the list and the submit button. One test removes a device and checks the user
 * stays logged in; the other checks that devices that cannot be removed lead to a support mail and
 * that leaving the screen logs out. tearDown calls reset after every test.
 */
package welviza.plus.presentation.account;

import static org.junit.Assert.*;
import static welviza.plus.presentation.Phone.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.Host;
import welviza.plus.core.account.User;
import welviza.plus.presentation.R;

/** A user at the device limit: the server's device list, removing devices, or mailing support. */
@RunWith(RobolectricTestRunner.class)
public class TooManyDevicesActivityTest {

    /** Logs in on this (new) device and opens My account, whose request the server refuses. */
    private static TooManyDevicesActivity tooMany(String email, String token) throws Exception {
        start();
        logIn(new String[] {email, token});
        // Opening My account is what triggers the refused request; the device screen appears only
        // as the activity started after it.
        open(MyAccountActivity.class, new Intent(app(), MyAccountActivity.class));
        return next(TooManyDevicesActivity.class);
    }

    @After
    public void tearDown() {
        reset();
    }

    @Test
    public void removingADeviceLetsTheUserIn() throws Exception {
        TooManyDevicesActivity screen = tooMany("puno@example.com", "token-puno");
        ViewGroup list = screen.findViewById(R.id.list);
        // This account has two devices in the list, and the submit button stays hidden until one
        // is picked.
        assertEquals(2, list.getChildCount());
        assertTrue(Host.texts(screen).contains("Apple iPad\niOS 16.4"));
        assertEquals(View.GONE, screen.findViewById(R.id.btnSubmit).getVisibility());
        assertEquals(string(R.string.You_must_remove_at_least_1_device), text(screen, R.id.txtMore));

        // Picking a device reveals the button, labelled Confirm for a device that can be removed.
        list.getChildAt(0).performClick();
        assertEquals(string(R.string.Confirm), text(screen, R.id.btnSubmit));
        screen.findViewById(R.id.btnSubmit).performClick();
        // Settle lets the removal request finish before the screen is checked for finishing.
        Host.settle(1000);
        assertTrue(screen.isFinishing());
        assertTrue(User.Companion.isLoggedIn(app()));
        // Reopening My account now succeeds and shows its status text, so the device limit no
        // longer blocks this account.
        assertTrue(text(open(MyAccountActivity.class, new Intent(app(), MyAccountActivity.class)), R.id.txtStatus).contains("Nije aktivna"));
    }

    @Test
    public void immutableDevicesOfferTheEmailToSupportAndClosingLogsOut() throws Exception {
        // This token's account has devices that cannot be removed, so only the immutable
        // instructions are shown.
        TooManyDevicesActivity screen = tooMany("zakljucano@example.com", "token-zakljucano");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtImmutableInstructions).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.txtMutableInstructions).getVisibility());

        ((ViewGroup) screen.findViewById(R.id.list)).getChildAt(1).performClick();
        // For such a device the button offers mail instead of Confirm.
        assertEquals(string(R.string.Send_email), text(screen, R.id.btnSubmit));
        screen.findViewById(R.id.btnSubmit).performClick();
        // The SENDTO mail intent is not started itself but travels inside EXTRA_INTENT of the
        // started intent.
        Intent mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[] {"support@portal-b.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Remove devices: zakljucano@example.com", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Motorola G8"));

        // Finishing the screen plays the part of Back; leaving without removing a device logs the
        // user out.
        screen.finish(); // back
        assertFalse(User.Companion.isLoggedIn(app()));
    }
}
