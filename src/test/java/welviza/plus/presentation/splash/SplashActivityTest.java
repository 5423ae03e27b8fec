/*
 * Launches the app through SplashActivity as the launcher does and checks what follows. This
 * covers the version check against the server that start returns, the home screen chosen for a
 * logged-out or logged-in user, and the screen each bottom-menu item opens. The static Phone
 * helpers supply the server, accounts, login, the started intents through next and the dialogs,
 * and reset runs after each test. A separate test checks that the device time string uses the
 * 24-hour clock by shifting the default time zone.
 */
package welviza.plus.presentation.splash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static welviza.plus.presentation.Phone.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import stubs.server.StandInServer;
import welviza.plus.core.Info;
import welviza.plus.api.app.AppAPI;
import welviza.plus.presentation.R;
import welviza.plus.presentation.account.login.LoginWebViewActivity;
import welviza.plus.presentation.articles.ArticlesActivity;
import welviza.plus.presentation.books.list.BooksNewActivity;
import welviza.plus.presentation.library.DownloadedActivity;
import welviza.plus.presentation.newspapers.list.NewspapersNewActivity;
import welviza.plus.presentation.promo.lists.PromoNewspapersActivity;

/** Start as a phone starts the app: launcher splash, version check, then home and its menu. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * setup() takes the splash through create, start and resume; the activity is returned so a
     * test can later check whether it finishes.
     */
    private static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    @After
    public void tearDown() {
        reset();
    }

    /** The device time is on the 24-hour clock: in the afternoon (15:00 here) its hour is 12 or more. */
    @Test
    public void deviceTimeInTheAfternoon() {
        TimeZone zone = TimeZone.getDefault();
        // The offset makes the local hour 15 at any UTC hour. At 10 UTC, (51 - 10) % 24 - 12 = 17
        // - 12 = +5, giving 15:00. At 3 UTC, 48 % 24 - 12 = -12, giving 15:00 the day before. The
        // offset always stays between -12 and +11.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((51 - ZonedDateTime.now(ZoneOffset.UTC).getHour()) % 24 - 12)));
        try {
            // Characters 11 and 12 of the time string are parsed as the hour, so the string must
            // carry a two-digit hour there; the string itself is the failure message.
            assertTrue(Info.Device.Companion.getTime(), Integer.parseInt(Info.Device.Companion.getTime().substring(11, 13)) >= 12);
        } finally {
            // The previous default zone is restored in finally so that later tests in the same JVM
            // do not run in the shifted zone.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void launcherChecksVersionThenPromoHomeWhoseMenuOpensEachPart() throws Exception {
        start();
        launch();
        PromoNewspapersActivity home = next(PromoNewspapersActivity.class);
        assertNull("the server's version is not newer: no prompt", ShadowDialog.getLatestDialog());

        // items and screens are parallel arrays: the menu item at index i must start the screen at
        // the same index, and all five are clicked on the same home activity.
        int[] items = {R.id.menuHome, R.id.menuNewspapers, R.id.menuBooks, R.id.menuLibrary, R.id.menuAccount};
        Class<?>[] screens = {PromoNewspapersActivity.class, NewspapersNewActivity.class, BooksNewActivity.class,
                DownloadedActivity.class, LoginWebViewActivity.class};
        for (int i = 0; i < items.length; i++) {
            home.findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
    }

    @Test
    public void optionalUpdateSkipsOnMandatoryOnlyDownloadsLoggedInHomeIsArticles() throws Exception {
        StandInServer server = start();
        AppAPI.Companion.api().getVersion().execute(); // warm: the check must answer within the splash's second
        try {
            // The server now offers a newer version with a message, not marked mandatory.
            server.setAppVersion("9.0.0", "Nova verzija je tu.", false);
            SplashActivity splash = launch();
            Dialog optional = dialog(null);
            assertEquals("Nova verzija je tu.", ((TextView) optional.findViewById(R.id.txtMessage)).getText().toString());
            press(optional, R.string.Skip);
            assertEquals(PromoNewspapersActivity.class.getName(), next().getComponent().getClassName());
            // Skipping an optional update goes on to the logged-out home and closes the splash.
            assertTrue(splash.isFinishing());

            logIn(newAccount());
            // No version is offered now, so a logged-in launch must go straight to articles.
            server.setAppVersion(null, null, false);
            launch();
            assertEquals(ArticlesActivity.class.getName(), next().getComponent().getClassName());

            server.setAppVersion("9.0.0", "Obavezno.", true);
            splash = launch();
            Dialog mandatory = dialog(optional);
            assertEquals(1, ((ViewGroup) mandatory.findViewById(R.id.dialogButtons)).getChildCount());
            // A mandatory prompt has one button and cannot be cancelled.
            assertFalse(shadowOf(mandatory).isCancelable());
            press(mandatory, R.string.Download);
            // Download opens the store page for the app's package through a market: link.
            assertEquals("market://details?id=welviza.plus.presentation", next().getDataString());
            assertFalse("no way past a mandatory update", splash.isFinishing());
        } finally {
            // Resetting in finally keeps a failed assertion from leaving an update offered to
            // later tests.
            server.setAppVersion(null, null, false);
        }
    }
}
