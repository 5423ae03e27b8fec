/*
 * Opens web links with SplashActivity as a browser hands them over. It checks which screens the
 * splash starts, in which order, and what login state it leaves. follow turns the started intents
 * into one or two class names, with any ID extra appended after '#', so each test can compare a
 * whole route as a string array. The token used in the links is the second element of the account
 * that newAccount returns.
 */
package welviza.plus.presentation.splash.router;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static welviza.plus.presentation.Phone.*;

import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import welviza.plus.core.account.User;
import welviza.plus.presentation.R;
import welviza.plus.presentation.account.login.LoginWebViewActivity;
import welviza.plus.presentation.articles.ArticlesActivity;
import welviza.plus.presentation.books.details.BookDetailActivity;
import welviza.plus.presentation.newspapers.details.NewspaperDetailActivity;
import welviza.plus.presentation.promo.lists.PromoNewspapersActivity;
import welviza.plus.presentation.splash.SplashActivity;

/** Deep links opened with the app: the splash routes them after the version check. */
@RunWith(RobolectricTestRunner.class)
public class IntentRouterTest {

    /**
     * Class names of the two screens that most routes begin with, compared against what follow
     * returns.
     */
    private static final String PROMO = PromoNewspapersActivity.class.getName(), LOGIN = LoginWebViewActivity.class.getName();

    /** Follows the link as the browser hands it over; returns the screens started, in order (and the id given). */
    private static String[] follow(String path) throws Exception {
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.portal-b.example/" + path))).setup();
        Intent last = next(); // the newest first
        // The intent before the newest one is taken from Robolectric's queue, and the queue must
        // then be empty, so a route may start at most two screens.
        Intent before = shadowOf(app()).getNextStartedActivity();
        assertNull(shadowOf(app()).getNextStartedActivity());
        // The ID extra is read as an int with 0 as default; a book link ending in 5 gives the
        // class name followed by #5.
        String name = last.getComponent().getClassName() + (last.hasExtra("ID") ? "#" + last.getIntExtra("ID", 0) : "");
        return before == null ? new String[] {name} : new String[] {before.getComponent().getClassName(), name};
    }

    @After
    public void tearDown() {
        reset();
    }

    @Test
    public void loginLinkWithTokenLogsInAndOpensArticles() throws Exception {
        start();
        String[] account = newAccount();
        // A login link with a token routes straight to articles with no promo screen under it,
        // stores the token as the user's and confirms with a toast.
        assertArrayEquals(new String[] {ArticlesActivity.class.getName()}, follow("android/login?token=" + account[1]));
        assertEquals(account[1], User.Companion.getToken(app()));
        assertEquals(string(R.string.You_have_been_successfully_logged_in), toast());
    }

    @Test
    public void backLoginRegistrationBookAndNewspaperLinks() throws Exception {
        start();
        // Logged-out links put the promo home under their target, and book and newspaper links
        // pass the number from the path as the ID.
        assertArrayEquals(new String[] {PROMO}, follow("android/back"));
        assertArrayEquals(new String[] {PROMO, LOGIN}, follow("android/login"));
        assertArrayEquals(new String[] {PROMO, BookDetailActivity.class.getName() + "#5"}, follow("knjiga/5/"));
        assertArrayEquals(new String[] {PROMO, NewspaperDetailActivity.class.getName() + "#3"}, follow("novina/3/"));

        // A registration link with a token logs the user in and opens articles directly.
        assertArrayEquals(new String[] {ArticlesActivity.class.getName()}, follow("android/registration-successful?token=" + newAccount()[1]));
        assertTrue(User.Companion.isLoggedIn(app()));

        assertArrayEquals(new String[] {PROMO, LOGIN}, follow("android/registration-successful"));
        // Without a token, the registration link lands on login and leaves the user logged out.
        assertFalse(User.Companion.isLoggedIn(app()));
        open(LoginWebViewActivity.class, new Intent(app(), LoginWebViewActivity.class));
        // The login screen opened next shows the registration message in a dialog.
        assertEquals(string(R.string.Your_registration_has_been_successful__Please_login), message(dialog(null)));
    }
}
