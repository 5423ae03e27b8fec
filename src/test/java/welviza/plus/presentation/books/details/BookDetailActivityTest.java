/*
 * Tests the book details screen, opened from the new-books list or by a deep link. It shows
 * related lists, the description and the impressum, and its action button downloads, activates,
 * logs in or reads depending on login, service and publication. BookScreens.phone sets up the
 * server and network, and start launches the splash with or without a link and returns the screen
 * it leads to. forget, run after each test, drops static storage, the database and AppCompat's
 * activity list. Downloads are finished with Host.completeDownloads, whose result the tests
 * compare with a single 200. Two tests fill the library directory by hand or write a truncated
 * archive to reach the full-library and broken-download paths.
 */
package welviza.plus.presentation.books.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welviza.plus.presentation.books.BookScreens.click;
import static welviza.plus.presentation.books.BookScreens.clickOnDialog;
import static welviza.plus.presentation.books.BookScreens.dialogTexts;
import static welviza.plus.presentation.books.BookScreens.item;
import static welviza.plus.presentation.books.BookScreens.start;
import static welviza.plus.presentation.books.BookScreens.text;
import static welviza.plus.presentation.books.BookScreens.titles;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.host.Host;
import welviza.plus.core.Type;
import welviza.plus.core.account.User;
import welviza.plus.presentation.R;
import welviza.plus.presentation.account.login.LoginWebViewActivity;
import welviza.plus.presentation.books.BookScreens;
import welviza.plus.presentation.books.list.BooksByPublisherActivity;
import welviza.plus.presentation.books.list.BooksNewActivity;
import welviza.plus.presentation.books.reader.BookReaderActivity;
import welviza.plus.presentation.download.Storage;
import welviza.plus.presentation.download.books.BookStorage;
import welviza.plus.presentation.newspapers.reader.EditionReaderActivity;
import welviza.plus.presentation.promo.lists.PromoNewspapersActivity;
import welviza.plus.presentation.text.TextActivity;

/** Job 16: a book's details, its download (parsed into pages) and Read. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest {

    /**
     * Runs after every test because stored values, the database and AppCompat's activity list are
     * static and would carry into the next test's app.
     */
    @After
    public void forget() {
        BookScreens.forget();
    }

    /**
     * Deep-link prefix; a book id and a slash are appended, as in BOOK + "1/".
     */
    private static final String BOOK = "https://www.portal-b.example/knjiga/";

    @Test
    public void freeBookFromTheListShowsDetailsDownloadsAndReads() throws Exception {
        BookScreens.phone();
        // The launcher splash leads to the promo home, whose books menu opens the new-books list.
        BooksNewActivity news = click(start(null, PromoNewspapersActivity.class).findViewById(R.id.menuBooks), BooksNewActivity.class);
        BookDetailActivity details = click(item(news, R.id.recyclerView, "Priče sa reke"), BookDetailActivity.class);

        assertEquals("Priče sa reke", text(details, R.id.txtHeaderTitle));
        // titles reads only the laid-out children of each RecyclerView, so these lists count
        // visible items.
        assertEquals(List.of("Kratka istorija mostova"), titles(details, R.id.listSimilar));
        assertEquals(List.of("Nova zima", "Tihi grad"), titles(details, R.id.listFromSameAuthor));
        TextActivity description = click(details.findViewById(R.id.btnDescription), TextActivity.class);
        assertTrue(text(description, R.id.txtDescription).startsWith("Kratke priče o ljudima"));

        BookImpressumActivity impressum = click(details.findViewById(R.id.btnImpressum), BookImpressumActivity.class);
        TextView impressumText = impressum.findViewById(R.id.txtDescription);
        assertEquals("Izdavač: Knjige Orah\n\nLektura: Ana Marić\n\nISBN: 978-0-000000-02-8\n\nPublisher: Knjige Orah",
                impressumText.getText().toString());
        // The impressum text is a Spanned whose first ClickableSpan covers the publisher name.
        Spanned spanned = (Spanned) impressumText.getText();
        ClickableSpan publisherLink = spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0];
        assertEquals("Knjige Orah", spanned.subSequence(spanned.getSpanStart(publisherLink), spanned.getSpanEnd(publisherLink)).toString());
        // Calling onClick on the span does what a tap on the name would and opens that publisher's
        // books.
        publisherLink.onClick(impressumText);
        BooksByPublisherActivity publisher = BookScreens.next(BooksByPublisherActivity.class);
        // The publisher's list holds three books, with the one shown here last.
        assertEquals(List.of("Nova zima", "Tihi grad", "Priče sa reke"), titles(publisher, R.id.recyclerView));

        assertEquals(details.getString(R.string.Download_and_read), text(details, R.id.btnAction));
        details.findViewById(R.id.btnAction).performClick();
        // Settle lets the download request be queued with the DownloadManager before
        // completeDownloads finishes it.
        Host.settle(500);
        assertEquals(List.of(200), Host.completeDownloads());
        // The button switches to Read only after the downloaded archive is processed, which the
        // wait allows time for.
        BookScreens.until(() -> text(details, R.id.btnAction).equals(details.getString(R.string.Read)));
        // BookStorage for id 2 reports the book stored, so the free book opened from the list has
        // id 2.
        assertTrue(new BookStorage(details, 2).isDownloaded());

        BookReaderActivity reader = click(details.findViewById(R.id.btnAction), BookReaderActivity.class);
        assertEquals("Priče sa reke", text(reader, R.id.txtHeaderTitle));
    }

    @Test
    public void actionButtonFollowsLoginServiceAndPublication() throws Exception {
        BookScreens.phone();
        // Book 1 is paid: while logged out, the button asks the user to log in, and pressing it
        // opens the web login.
        BookDetailActivity paid = start(BOOK + "1/", BookDetailActivity.class);
        assertEquals("Tihi grad", text(paid, R.id.txtHeaderTitle));
        assertEquals(paid.getString(R.string.Login_and_read), text(paid, R.id.btnAction));
        click(paid.findViewById(R.id.btnAction), LoginWebViewActivity.class);

        // Logging in through User stores the login, so the next start sees it and the button asks
        // to activate the service.
        User.Companion.logIn(paid, "token-citalac", "citalac@example.com");
        paid = start(BOOK + "1/", BookDetailActivity.class);
        assertEquals(paid.getString(R.string.Activate_and_read), text(paid, R.id.btnAction));
        paid.findViewById(R.id.btnAction).performClick();
        // Without an active service, the press opens a dialog offering to activate one.
        assertTrue(dialogTexts().contains(paid.getString(R.string.Activate_service)));

        // With an active service an upcoming book cannot be downloaded yet.
        new User(true, null, null, false, null, null, false).write(paid);
        // Book 5 is not yet published, so even with the service written just before, it offers no
        // download and no library toggle.
        BookDetailActivity upcoming = start(BOOK + "5/", BookDetailActivity.class);
        assertEquals(upcoming.getString(R.string.Soon), text(upcoming, R.id.btnAction));
        assertFalse(upcoming.findViewById(R.id.btnAction).isEnabled());
        assertEquals(android.view.View.GONE, upcoming.findViewById(R.id.btnAddToLibrary).getVisibility());
    }

    @Test
    public void aBookTheServerDoesNotKnowKeepsTheErrorWithTryAgain() throws Exception {
        BookScreens.phone();
        // An id the server does not know leaves the pending container showing only the error text
        // and a retry button.
        BookDetailActivity unknown = start(BOOK + "99/", BookDetailActivity.class);
        assertEquals(List.of(unknown.getString(R.string.An_unknown_error_occurred), "Try again"),
                Host.texts(unknown.findViewById(R.id.pendingContainer)));
    }

    @Test
    public void libraryToggleIsKeptOnTheServerAndAsksForLogin() throws Exception {
        BookScreens.phone();
        BookDetailActivity loggedOut = start(BOOK + "2/", BookDetailActivity.class);
        loggedOut.findViewById(R.id.btnAddToLibrary).performClick();
        BookScreens.next(LoginWebViewActivity.class);
        // Logged out, the toggle opens the login page and stays off.
        assertFalse(loggedOut.findViewById(R.id.btnAddToLibrary).isActivated());

        User.Companion.logIn(loggedOut, "token-citalac", "citalac@example.com");
        BookDetailActivity book = start(BOOK + "1/", BookDetailActivity.class);
        boolean inLibrary = book.findViewById(R.id.btnAddToLibrary).isActivated(); // citalac's library holds it
        book.findViewById(R.id.btnAddToLibrary).performClick();
        BookScreens.until(() -> book.findViewById(R.id.btnAddToLibrary).isEnabled()); // the server answered
        // Opening the book again reads its state anew, so the flipped toggle must have been stored
        // on the server.
        assertEquals(!inLibrary, start(BOOK + "1/", BookDetailActivity.class).findViewById(R.id.btnAddToLibrary).isActivated());
        // The second click restores the original state, so the account's library ends as it began.
        book.findViewById(R.id.btnAddToLibrary).performClick();
        BookScreens.until(() -> book.findViewById(R.id.btnAddToLibrary).isEnabled()); // the server answered
        assertEquals(inLibrary, start(BOOK + "1/", BookDetailActivity.class).findViewById(R.id.btnAddToLibrary).isActivated());
    }

    @Test
    public void pictureBookOpensInTheEditionReader() throws Exception {
        BookScreens.phone();
        // Book 3 is a picture book: once downloaded it opens in the edition reader, not the book
        // reader.
        BookDetailActivity details = start(BOOK + "3/", BookDetailActivity.class);
        details.findViewById(R.id.btnAction).performClick();
        Host.settle(500);
        assertEquals(List.of(200), Host.completeDownloads());
        BookScreens.until(() -> text(details, R.id.btnAction).equals(details.getString(R.string.Read)));
        // Its content is not kept in BookStorage, so isDownloaded stays false even though the
        // button reads Read.
        assertFalse(new BookStorage(details, 3).isDownloaded());
        EditionReaderActivity reader = click(details.findViewById(R.id.btnAction), EditionReaderActivity.class);
        // The edition reader receives the book id negated: -3 for book 3.
        assertEquals(-3, reader.getIntent().getExtras().getInt("ID"));
        assertTrue(Host.texts(reader).contains("Slikovnica o zvezdama"));
    }

    @Test
    public void fullLibraryAsksToDeleteBeforeDownloading() throws Exception {
        BookScreens.phone();
        Context context = RuntimeEnvironment.getApplication();
        // Twenty books, ids 100 to 119, are written straight into storage, each with an empty
        // archive and a minimal info.json, which is enough for the library to count as full.
        for (int id = 100; id < 120; id++) {
            File dir = Storage.getDirectory(context, Type.BOOK, id);
            dir.mkdirs();
            Files.write(new File(dir, "book.zip").toPath(), new byte[0]);
            Files.writeString(new File(dir, "info.json").toPath(), "{\"id\":" + id + ",\"naslov\":\"Knjiga " + id + "\",\"autor\":\"A\",\"image\":\"\"}");
        }
        BookDetailActivity details = start(BOOK + "2/", BookDetailActivity.class);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        details.findViewById(R.id.btnAction).performClick();
        Host.settle(500);
        assertTrue(dialogTexts().contains(details.getString(R.string.Library_full)));
        // The press shows the full-library dialog and queues nothing; the DownloadManager shadow
        // holds zero requests.
        assertEquals(0, shadowOf(manager).getRequestCount());

        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).getChildAt(0).performClick();
        // After the first listed book is chosen in the dialog, Delete removes it, leaving 19, and
        // the download of book 2 then goes ahead.
        clickOnDialog(details.getString(R.string.Delete));
        Host.settle(500);
        assertEquals(19, Storage.Companion.getDownloadedItems(context, Type.BOOK).size());
        assertEquals(List.of(200), Host.completeDownloads());
    }

    @Test
    public void anArchiveCutShortIsReportedAsAFailedDownload() throws Exception {
        BookScreens.phone();
        BookDetailActivity details = start(BOOK + "2/", BookDetailActivity.class);
        details.findViewById(R.id.btnAction).performClick();
        Host.settle(500);
        DownloadManager manager = (DownloadManager) details.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download just queued is request 1 in the shadow DownloadManager, the same id the
        // completion broadcast carries below.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(1));
        // A zip with one 4096-byte entry is built in memory, and only its first 42 bytes are
        // written: a 30-byte local header plus the 9-byte name "data.json" make 39, leaving 3
        // bytes of entry data.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("data.json"));
            out.write(new byte[4096]);
        }
        // The system reports the download done, but the file ends inside its first entry.
        Files.write(new File(request.getDestination().getPath()).toPath(), Arrays.copyOf(zip.toByteArray(), 42));
        // Marking the request successful and broadcasting ACTION_DOWNLOAD_COMPLETE with id 1 makes
        // the app handle it as a finished download.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        details.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
        String error = details.getString(R.string.An_error_occurred_during_download_please_try_again);
        // The error dialog appears only after the app reads the archive, so the test waits for it.
        BookScreens.until(() -> dialogTexts().contains(error));
        assertTrue(dialogTexts().contains(error));
        // The button goes back to Download and read, so the user can try again.
        assertEquals(details.getString(R.string.Download_and_read), text(details, R.id.btnAction));
    }
}
