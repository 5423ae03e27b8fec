/*
 * Runs the library screens for a logged-in reader: the items downloaded on the device, and the
 * newspaper and book libraries kept on the server. It checks that items open, that deletion
 * removes them on the device or on the server, and that a change to the newspaper library reloads
 * its screen. Steps.begin sets the login token, and each screen is reached by clicking a menu item
 * and taking the next activity with open. Both tests change the server's library, so each calls
 * restoreLibrary, and the second also removes the edition it adds at the end; Steps.end runs after
 * every test.
 */
package welviza.plus.presentation.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static welviza.plus.presentation.library.Steps.*;

import android.app.Activity;
import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.stream.Collectors;

import stubs.host.Host;
import welviza.plus.api.library.LibraryAPI;
import welviza.plus.presentation.R;
import welviza.plus.presentation.account.login.LoginWebViewActivity;
import welviza.plus.presentation.books.reader.BookReaderActivity;
import welviza.plus.presentation.download.books.BookStorage;
import welviza.plus.presentation.download.newspapers.NewspaperStorage;
import welviza.plus.presentation.newspapers.details.NewspaperDetailActivity;
import welviza.plus.presentation.newspapers.reader.EditionReaderActivity;

/** Job 18: the library of a logged-in reader (citalac has editions 101, 302 and books 1, 2 in it). */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @After
    public void end() {
        Steps.end();
    }

    @Test
    public void downloadedItemsOpenAndDelete_serverLibrariesRemoveItems() throws Exception {
        Application app = begin("token-citalac");
        // Free items are downloaded first, so the downloaded list has one book and one edition to
        // work on.
        Activity details = downloadFreeItems(app);

        details.findViewById(R.id.menuLibrary).performClick();
        DownloadedActivity downloaded = open(DownloadedActivity.class);
        // Row 0 is the book and row 1 the edition; the taps below rely on that order.
        assertEquals("newest first", List.of("Priče sa reke", "Komšijski Oglasnik"), titles(downloaded));
        tap(downloaded, 0);
        assertTrue(Host.texts(open(BookReaderActivity.class)).contains("Priče sa reke"));
        tap(downloaded, 1);
        // The edition reader's first text starts with the paper's name followed by a comma and a
        // space.
        assertTrue(Host.texts(open(EditionReaderActivity.class)).get(0).startsWith("Komšijski Oglasnik, "));

        // In delete mode a tap on a row asks for confirmation instead of opening the item.
        downloaded.findViewById(R.id.menuDelete).performClick();
        tap(downloaded, 0);
        assertTrue(texts(dialog()).contains("Are you sure you want to delete the book Priče sa reke?"));
        click(dialog(), "Confirm");
        assertEquals(List.of("Komšijski Oglasnik"), titles(downloaded));
        // Deleting the book removes its extracted folder, while the edition's download stays.
        assertFalse(new BookStorage(app, 2).getExtractedDirPath().exists());
        assertTrue(new NewspaperStorage(app, 401).isDownloaded());

        downloaded.findViewById(R.id.menuNewspapers).performClick();
        NewspaperLibraryActivity newspapers = open(NewspaperLibraryActivity.class);
        assertEquals(List.of("Dnevni Kompas", "Sportski Semafor"), titles(newspapers));
        newspapers.findViewById(R.id.menuDelete).performClick();
        tap(newspapers, 0);
        assertTrue(texts(dialog()).contains("Remove this item from the library?"));
        click(dialog(), "Confirm");
        // Removal from the server library goes through the API, hence the settle before the list
        // and the server state are read.
        Host.settle(500);
        assertEquals(List.of("Sportski Semafor"), titles(newspapers));
        // Only 302 is left on the server, so the removed first row was edition 101.
        assertEquals(List.of(302), serverNewspapers());

        newspapers.findViewById(R.id.menuBooks).performClick();
        BooksLibraryActivity books = open(BooksLibraryActivity.class);
        assertEquals(List.of("Tihi grad", "Priče sa reke"), titles(books));
        books.findViewById(R.id.menuDelete).performClick();
        tap(books, 0);
        click(dialog(), "Confirm");
        Host.settle(500);
        assertEquals(List.of("Priče sa reke"), titles(books));
        // Only book 2 is left on the server, so the removed first row was book 1.
        assertEquals(List.of(2), serverBooks());

        // Puts editions 101 and 302 and books 1 and 2 back so the next test finds the same
        // library.
        restoreLibrary();
    }

    /** Delete mode on the server library: Cancel keeps the item; rows removed one after another. */
    @Test
    public void libraryNeedsLoginAndRemovesItemsOneAfterAnother() throws Exception {
        // With a null token the downloaded screen finishes at once and starts the login screen
        // instead.
        Application app = begin(null);
        DownloadedActivity.Companion.start(app);
        assertTrue(open(DownloadedActivity.class).isFinishing());
        assertEquals(LoginWebViewActivity.class.getName(), started().getComponent().getClassName());

        begin("token-citalac");
        NewspaperLibraryActivity.Companion.start(app);
        NewspaperLibraryActivity newspapers = open(NewspaperLibraryActivity.class);
        newspapers.findViewById(R.id.menuDelete).performClick();
        tap(newspapers, 0);
        // Cancel keeps both rows, and the screen stays in delete mode, so the later taps delete
        // without pressing delete again.
        click(dialog(), "Cancel");
        assertEquals(List.of("Dnevni Kompas", "Sportski Semafor"), titles(newspapers));
        tap(newspapers, 0);
        click(dialog(), "Confirm");
        // After the first removal the second edition moves up to row 0, so a second tap on row 0
        // removes it.
        tap(newspapers, 0);
        click(dialog(), "Confirm");
        Host.settle(500);
        assertEquals(List.of(), titles(newspapers));
        // An empty library shows the hint text in place of rows.
        assertTrue(Host.texts(newspapers).contains(app.getString(R.string.Use__Add_to_library__to_add_the_edition_to_your_favorites)));
        assertEquals(List.of(), serverNewspapers());
        restoreLibrary();

        // A change of the newspaper library (here from the details toggle) reloads the newspaper
        // library when it shows again; one of the book library does not reload it.
        NewspaperLibraryActivity.Companion.start(app);
        // Built from the intent that start() produced and driven by hand, so the test can pause
        // and resume it.
        ActivityController<NewspaperLibraryActivity> library = Robolectric.buildActivity(NewspaperLibraryActivity.class, started()).setup();
        library.pause();
        // A book-type refresh sent while paused does not make the newspaper library finish when it
        // resumes.
        LibraryRefreshBroadcast.Companion.send(app, welviza.plus.core.Type.BOOK);
        Host.settle(300);
        library.resume();
        Host.settle(300);
        assertFalse(library.get().isFinishing());
        library.pause();
        NewspaperDetailActivity.Companion.start(app, 401);
        NewspaperDetailActivity details = open(NewspaperDetailActivity.class);
        // Adding edition 401 from its details changes the newspaper library, so on resume this
        // screen finishes and a new one lists three editions.
        details.findViewById(R.id.btnAddToLibrary).performClick();
        Host.settle(500);
        library.resume();
        assertTrue(library.get().isFinishing());
        assertEquals(List.of("Dnevni Kompas", "Sportski Semafor", "Komšijski Oglasnik"),
                titles(open(NewspaperLibraryActivity.class)));
        // Takes 401 back out of the server library, because restoreLibrary ran before it was
        // added.
        LibraryAPI.Companion.api().removeNewspaper(401).execute();
    }

    /**
     * Reads page 1 with 18 per page and maps each item to its id: getId for newspapers,
     * getId_publication for books.
     */
    private static List<Integer> serverNewspapers() throws Exception {
        return LibraryAPI.Companion.api().listNewspapers(1, 18).execute().body().getData().getItems()
                .stream().map(item -> item.getId()).collect(Collectors.toList());
    }

    private static List<Integer> serverBooks() throws Exception {
        return LibraryAPI.Companion.api().listBooks(1, 18).execute().body().getData().getItems()
                .stream().map(item -> item.getId_publication()).collect(Collectors.toList());
    }

    /** Puts the reader's library back as the stand-in starts it, for other tests. */
    private static void restoreLibrary() throws Exception {
        // Each id is removed and then added, so it ends up present whether or not a test removed
        // it.
        for (int id : new int[] {101, 302}) LibraryAPI.Companion.api().removeNewspaper(id).execute();
        for (int id : new int[] {101, 302}) LibraryAPI.Companion.api().addNewspaper(id).execute();
        for (int id : new int[] {1, 2}) LibraryAPI.Companion.api().removeBook(id).execute();
        for (int id : new int[] {1, 2}) LibraryAPI.Companion.api().addBook(id).execute();
    }
}
