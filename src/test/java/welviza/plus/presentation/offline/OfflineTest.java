/*
 * Drives the offline lists under Robolectric through the shared Steps helpers. The first test logs
 * in, downloads items and switches the host's network off. It then launches the app through the
 * splash and walks the offline newspaper and book screens, checking titles, the offline message
 * dialog, the refused back press and the return to the home screen once the network is back. The
 * second test covers the same screens with no user, and with a user who has downloaded nothing.
 * startApp is the shared way in, and it fails unless the splash picks the home class it is given.
 */
package welviza.plus.presentation.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static welviza.plus.presentation.library.Steps.*;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;

import stubs.host.Host;
import welviza.plus.presentation.R;
import welviza.plus.presentation.articles.ArticlesActivity;
import welviza.plus.presentation.books.list.BooksNewActivity;
import welviza.plus.presentation.books.reader.BookReaderActivity;
import welviza.plus.presentation.library.DownloadedActivity;
import welviza.plus.presentation.library.NewspaperLibraryActivity;
import welviza.plus.presentation.library.Steps;
import welviza.plus.presentation.promo.lists.PromoNewspapersActivity;
import welviza.plus.presentation.splash.SplashActivity;

/** Job 19: the offline lists of downloaded items. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    /**
     * Runs after every test, failed ones included, so whatever begin set up is ended even when an
     * assertion throws.
     */
    @After
    public void end() {
        Steps.end();
    }

    @Test
    public void withoutNetworkTheDownloadedItemsStayReadable() throws Exception {
        Application app = begin("token-citalac");
        // The downloads are made while the network is still on, before Host.network(false) below.
        downloadFreeItems(app);
        Host.network(false);

        // startApp asserts that the splash routes this logged-in user to ArticlesActivity; the
        // controller is kept to pause and resume that screen at the end.
        ActivityController<ArticlesActivity> home = startApp(ArticlesActivity.class);
        // Nothing in this test starts this screen, so it must have been started from the home
        // screen once there was no network.
        NewspapersOfflineActivity newspapers = open(NewspapersOfflineActivity.class);
        // Both the title and the body of the offline message must be in the dialog; containsAll
        // ignores their order and any other text there.
        assertTrue(texts(dialog()).containsAll(List.of(app.getString(R.string.Internet_not_available),
                app.getString(R.string.Until_Internet_connection_is_reestablished__you_will_only_have_access_to_already_downloaded_items_))));
        // assertEquals on the list fails on any extra, missing or reordered title, so exactly one
        // downloaded newspaper must be listed.
        assertEquals(List.of("Komšijski Oglasnik"), titles(newspapers));
        DownloadedActivity.Companion.start(app);
        // Opening the library's newspapers tab while offline must lead through
        // NewspaperLibraryActivity to the same offline newspaper list.
        open(DownloadedActivity.class).findViewById(R.id.menuNewspapers).performClick();
        open(NewspaperLibraryActivity.class);
        assertEquals(List.of("Komšijski Oglasnik"), titles(open(NewspapersOfflineActivity.class)));

        newspapers.findViewById(R.id.menuBooks).performClick();
        // The books tab replaces the newspaper screen instead of stacking on it, so the newspaper
        // activity must be finishing.
        assertTrue(newspapers.isFinishing());
        BooksOfflineActivity books = open(BooksOfflineActivity.class);
        assertEquals(List.of("Priče sa reke"), titles(books));
        // Row 0 is the only book, and tapping it must open the reader showing that book's title.
        tap(books, 0);
        assertTrue(Host.texts(open(BookReaderActivity.class)).contains("Priče sa reke"));

        // While the network is still off, back is refused: the screen stays and a toast says the
        // Internet is still unavailable.
        books.onBackPressed();
        assertFalse("still offline", books.isFinishing());
        assertEquals(List.of(app.getString(R.string.Internet_still_not_available)), texts(ShadowToast.getLatestToast().getView()));

        Host.network(true);
        books.findViewById(R.id.btnTryAgain).performClick();
        // Host.settle(300) runs before the check so that work posted by the Try again click can
        // complete.
        Host.settle(300);
        assertTrue(books.isFinishing());
        // Bringing the home screen back to the front once the network has returned makes it finish
        // and start a fresh ArticlesActivity, which started() reports.
        home.pause().resume();
        assertTrue("the home screen shown again reloads", home.get().isFinishing());
        assertEquals(ArticlesActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void offlineListsWithoutUserOrDownloads() throws Exception {
        // A null token begins with no user, so startApp must find the logged-out
        // PromoNewspapersActivity as home.
        Application app = begin(null);
        Host.network(false);
        startApp(PromoNewspapersActivity.class);
        NewspapersOfflineActivity noUser = open(NewspapersOfflineActivity.class);
        View screen = noUser.getWindow().getDecorView();
        // With no user, the no-user notice is shown on the screen itself and no dialog appears,
        // while the screen carries the offline text but not the empty-downloads text.
        assertEquals(View.VISIBLE, noUser.findViewById(R.id.txtNoUser).getVisibility());
        assertNull("no message dialog", ShadowDialog.getLatestDialog());
        assertTrue(texts(screen).contains(app.getString(R.string.Internet_not_available)));
        assertFalse(texts(screen).contains(app.getString(R.string.You_do_not_have_any_downloaded_newspapers)));

        // Logged in, a book screen opens the books list; a tab opens its list without the message.
        begin("token-citalac");
        // The network is switched off again after the second begin, so the book screen starts
        // offline whatever state begin leaves.
        Host.network(false);
        BooksNewActivity.Companion.start(app);
        open(BooksNewActivity.class);
        BooksOfflineActivity books = open(BooksOfflineActivity.class);
        // Dialogs are counted through a HashSet, so one dialog recorded twice still counts once;
        // exactly one distinct dialog may have been shown at this point.
        assertEquals(1, new HashSet<>(ShadowDialog.getShownDialogs()).size());
        assertTrue(Host.texts(books).contains(app.getString(R.string.You_do_not_have_any_downloaded_books)));
        books.findViewById(R.id.menuNewspapers).performClick();
        NewspapersOfflineActivity newspapers = open(NewspapersOfflineActivity.class);
        // Still one after switching to the newspapers tab, so moving between offline tabs must not
        // show the message again.
        assertEquals(1, new HashSet<>(ShadowDialog.getShownDialogs()).size());
        assertTrue(Host.texts(newspapers).contains(app.getString(R.string.You_do_not_have_any_downloaded_newspapers)));
    }

    /** Starts the app from the launcher and builds the home screen the splash opens. */
    private static <T extends Activity> ActivityController<T> startApp(Class<T> home) throws Exception {
        // The splash is launched as the launcher would launch it, with ACTION_MAIN and the
        // launcher category.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Intent intent = started();
        assertEquals(home.getName(), intent.getComponent().getClassName());
        // The home screen is built from the very intent the splash started, so any extras the
        // splash put on it reach it as in a real launch.
        ActivityController<T> controller = Robolectric.buildActivity(home, intent).setup();
        // Gives the home screen's first work time to finish before the caller checks it.
        Host.settle(300);
        return controller;
    }
}
