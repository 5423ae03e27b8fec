/*
 * Robolectric tests of an edition's details screen, each driven by clicks on shown texts and
 * checks of the intents the screen starts. They cover a free edition downloaded through the
 * download manager and then read, a logged-in reader's library and notification toggles as the
 * server keeps them, a cancelled download, and an edition the server does not know. The download
 * helper needs the screen's ActivityController, because it pauses and resumes the screen to make
 * the running download show. The reopen helper opens a fresh screen of edition 101 to read a
 * toggle's saved state.
 */
package welviza.plus.presentation.newspapers.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import stubs.host.Host;
import welviza.plus.core.Type;
import welviza.plus.core.account.User;
import welviza.plus.presentation.R;
import welviza.plus.presentation.Screens;
import welviza.plus.presentation.account.login.LoginWebViewActivity;
import welviza.plus.presentation.download.Storage;
import welviza.plus.presentation.newspapers.reader.EditionReaderActivity;
import welviza.plus.presentation.promo.lists.FreeNewspapersActivity;
import welviza.plus.presentation.promo.lists.PromoNewspapersActivity;
import welviza.plus.presentation.splash.SplashActivity;
import welviza.plus.presentation.text.TextActivity;
import welviza.plus.presentation.zinc.ui.controls.CheckBox;

/** Job 13: an edition's details, its toggles and add-ons, and the action button by state. */
@RunWith(RobolectricTestRunner.class)
public class NewspaperDetailActivityTest {

    @Test
    public void freeEditionDownloadsThroughTheDownloadManagerAndThenReads() throws Exception {
        // A null token leaves the reader logged out, which the notification check below relies on.
        Screens.phone(null);
        // The launcher intent runs the splash screen, which is expected to lead on to the
        // newspapers promo screen.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Screens.click(Screens.next(PromoNewspapersActivity.class), "Free newspapers");
        Screens.click(Screens.next(FreeNewspapersActivity.class), "Komšijski Oglasnik");
        // Built from the started intent through a controller rather than with Screens.next, so the
        // download helper below can pause and resume this screen.
        ActivityController<NewspaperDetailActivity> screen = Robolectric.buildActivity(NewspaperDetailActivity.class, Screens.nextIntent()).setup();
        NewspaperDetailActivity details = screen.get();

        // Waiting for the action button makes sure the edition's details have loaded before the
        // header title is read.
        Screens.waitText(details, "Download and read");
        String title = ((TextView) details.findViewById(R.id.txtHeaderTitle)).getText().toString();
        // Only the prefix is checked, because the title goes on after the newspaper's name and a
        // comma.
        assertTrue(title, title.startsWith("Komšijski Oglasnik, "));
        Screens.waitText(details, "Mali Istraživač"); // a similar edition (same category)
        Screens.click(details, "Description");
        // Only the started intent is checked; the text screen itself is never built.
        assertEquals(TextActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
        // Logged out, the notification toggle stays off and asks for the login.
        CheckBox notify = details.findViewById(R.id.btnNotification);
        // Without a login the click is expected to leave the toggle off and start the login screen
        // instead.
        notify.performClick();
        assertFalse(notify.isActivated());
        assertEquals(LoginWebViewActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());

        // Edition 401 is the free edition reached through the free list; the helper returns with
        // the download still running.
        download(screen, 401);
        assertEquals(View.VISIBLE, details.findViewById(R.id.downloadProgress).getVisibility());
        // Finishing the system's downloads must report exactly one download with status 200; that
        // is what lets the screen offer Read.
        assertEquals(List.of(200), Host.completeDownloads());
        Screens.click(details, "Read");
        // The fourth page file under the edition's newspaper directory shows that the download was
        // unpacked where the reader looks for it.
        assertTrue(new File(Storage.getDirectory(details, Type.NEWSPAPER, 401), "401/pages/004.jpg").isFile());
        assertTrue(ShadowToast.showedCustomToast("Download complete: Komšijski Oglasnik", R.id.txtToast));
        Intent reader = Screens.nextIntent();
        assertEquals(EditionReaderActivity.class.getName(), reader.getComponent().getClassName());
    }

    @Test
    public void loggedInUnpaidTogglesLibraryAndNoticeAndWaitsForTheEditionBeforeAddOns() throws Exception {
        // A logged-in reader who has not paid is offered "Activate and read" rather than a
        // download.
        Screens.phone("token-novi");
        NewspaperDetailActivity.Companion.start(RuntimeEnvironment.getApplication(), 101);
        NewspaperDetailActivity details = Screens.next(NewspaperDetailActivity.class);
        Screens.waitText(details, "Activate and read");

        CheckBox library = details.findViewById(R.id.btnAddToLibrary);
        CheckBox notify = details.findViewById(R.id.btnNotification);
        assertFalse(library.isActivated() || notify.isActivated());
        library.performClick();
        notify.performClick();
        // The test takes both toggles being enabled again as the sign that both saves have
        // returned.
        Screens.until("both saved", () -> library.isEnabled() && notify.isEnabled());
        assertTrue(ShadowToast.showedCustomToast("Added to the notification list", R.id.txtToast));
        // Fresh screens read what the server kept, not this screen's own state; with && the
        // notification is reopened only if the library check passed.
        assertTrue(reopen(R.id.btnAddToLibrary) && reopen(R.id.btnNotification));
        library.performClick();
        notify.performClick();
        Screens.until("both removed", () -> library.isEnabled() && notify.isEnabled());
        // With || the result is false only when both toggles came back off.
        assertFalse(reopen(R.id.btnAddToLibrary) || reopen(R.id.btnNotification));

        RecyclerView addOns = details.findViewById(R.id.listAddOns);
        // Edition 101 has one add-on, and before the edition is downloaded a tap on it only shows
        // the toast.
        assertEquals(1, addOns.getAdapter().getItemCount());
        addOns.getChildAt(0).performClick();
        assertTrue(ShadowToast.showedCustomToast("Reading of add-ons is available after you download the complete edition.", R.id.txtToast));
        // Logs the reader out so the token's login does not carry into later tests.
        User.Companion.logOut(details);
    }

    @Test
    public void aCancelledDownloadGoesBackToDownloadWithoutAnError() throws Exception {
        Screens.phone(null);
        NewspaperDetailActivity.Companion.start(RuntimeEnvironment.getApplication(), 501);
        ActivityController<NewspaperDetailActivity> screen = Robolectric.buildActivity(NewspaperDetailActivity.class, Screens.nextIntent()).setup();
        NewspaperDetailActivity details = screen.get();
        // Edition 501 is started with the controller, so the helper can make the running download
        // show.
        download(screen, 501);
        Screens.click(details, "Cancel download");
        // After cancelling, the screen must go back to its first action without an error dialog,
        // and the download manager must hold no request.
        Screens.waitText(details, "Download and read");
        assertNull(ShadowDialog.getLatestDialog());
        DownloadManager manager = (DownloadManager) details.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(manager).getRequestCount());
    }

    @Test
    public void anEditionTheServerDoesNotKnowKeepsTheErrorWithTryAgain() throws Exception {
        Screens.phone(null);
        // 999 is an id the server is expected not to know.
        NewspaperDetailActivity.Companion.start(RuntimeEnvironment.getApplication(), 999);
        NewspaperDetailActivity details = Screens.next(NewspaperDetailActivity.class);
        Screens.waitText(details, details.getString(R.string.An_unknown_error_occurred));
        // An extra second of settling shows that the error stays on screen rather than being
        // replaced later.
        Host.settle(1000);
        // The pending area must hold exactly the error text followed by "Try again", in that
        // order.
        assertEquals(List.of(details.getString(R.string.An_unknown_error_occurred), "Try again"),
                Host.texts(details.findViewById(R.id.pendingContainer)));
    }

    /**
     * Starts the download and waits until the screen shows it running. Robolectric's DownloadManager
     * reports a new download as neither pending nor running, so the app's only progress update can
     * come before its record: the screen shows the download once it is resumed (as on a return to it).
     */
    private static void download(ActivityController<NewspaperDetailActivity> screen, int edition) throws Exception {
        Screens.click(screen.get(), "Download and read");
        // Waits until the app has recorded the download of this edition, so the resume below finds
        // the record.
        Screens.recorded(Type.NEWSPAPER, edition);
        screen.pause().resume();
        Screens.waitText(screen.get(), "Cancel download");
    }

    /** Whether the checkbox is on in a fresh details screen of the same edition (as the server keeps it). */
    private static boolean reopen(int checkBox) throws Exception {
        // Always edition 101, the only edition whose toggles the tests change.
        NewspaperDetailActivity.Companion.start(RuntimeEnvironment.getApplication(), 101);
        NewspaperDetailActivity again = Screens.next(NewspaperDetailActivity.class);
        // Waiting for the action text makes sure the toggles show the loaded state before they are
        // read.
        Screens.waitText(again, "Activate and read");
        return again.findViewById(checkBox).isActivated();
    }
}
