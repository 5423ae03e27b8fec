/*
 * One Robolectric test walks from the splash screen through the newspaper lists: new, recommended,
 * one category, the publishers with search, one publisher's newspapers, and an edition's archive
 * narrowed by a picked start date. Each screen is reached by a click on a shown text or button and
 * taken with Screens.next. Its list is then counted through the adapter of its recyclerView.
 * Earlier screens stay usable, so the test goes back to the publishers screen and to the new list
 * by clicking on them directly.
 */
package welviza.plus.presentation.newspapers.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import stubs.host.Host;
import welviza.plus.presentation.R;
import welviza.plus.presentation.Screens;
import welviza.plus.presentation.newspapers.details.NewspaperDetailActivity;
import welviza.plus.presentation.promo.lists.PromoNewspapersActivity;
import welviza.plus.presentation.search.NewspaperPublishersActivity;
import welviza.plus.presentation.splash.SplashActivity;

/** Job 12: the newspaper lists, search, publishers and the archive between two picked dates. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewspaperListsTest {

    @Test
    public void listsCategoriesSearchPublishersAndArchive() throws Exception {
        Screens.phone(null);
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        PromoNewspapersActivity home = Screens.next(PromoNewspapersActivity.class);

        Screens.click(home, "Newspapers");
        NewspapersNewActivity fresh = Screens.next(NewspapersNewActivity.class);
        Screens.waitText(fresh, "Dnevni Kompas");
        // Once the first title shows, the new list must hold all six newspapers.
        assertEquals(6, count(fresh));

        Screens.click(fresh, "Recommended");
        NewspapersRecommendedActivity recommended = Screens.next(NewspapersRecommendedActivity.class);
        Screens.waitText(recommended, "Sportski Semafor");
        // The recommended list holds three newspapers and the Sport category one.
        assertEquals(3, count(recommended));

        Screens.click(recommended, "Categories");
        NewspaperCategoriesActivity categories = Screens.next(NewspaperCategoriesActivity.class);
        Screens.click(categories, "Sport");
        NewspapersByCategoryActivity sport = Screens.next(NewspapersByCategoryActivity.class);
        Screens.waitText(sport, "Sportski Semafor");
        assertEquals(1, count(sport));

        // The header's search field opens the publishers, where a term can be searched.
        sport.findViewById(R.id.btnSearch).performClick();
        NewspaperPublishersActivity publishers = Screens.next(NewspaperPublishersActivity.class);
        Screens.waitText(publishers, "Lampa Press");
        // Searching from the publishers screen starts a separate results screen; "lampa" must give
        // exactly the two newspapers checked below.
        search(publishers, "lampa");
        NewspapersSearchActivity found = Screens.next(NewspapersSearchActivity.class);
        Screens.waitText(found, "Večernja Lampa");
        Screens.waitText(found, "Sportski Semafor");
        assertEquals(2, count(found));
        // A search from the results screen starts yet another results screen instead of refreshing
        // this one.
        search(found, "xyz");
        NewspapersSearchActivity none = Screens.next(NewspapersSearchActivity.class);
        Screens.waitText(none, "There are no newspapers to show");

        // The publishers screen was never finished, so it can still be clicked after the search
        // screens were started.
        Screens.click(publishers, "Komšiluk Izdavaštvo");
        NewspapersByPublisherActivity byPublisher = Screens.next(NewspapersByPublisherActivity.class);
        Screens.waitText(byPublisher, "Mali Istraživač");
        assertEquals(2, count(byPublisher));

        // Dnevni Kompas: six daily editions, all within the default three months.
        Screens.click(fresh, "Dnevni Kompas");
        NewspaperDetailActivity details = Screens.next(NewspaperDetailActivity.class);
        // Logged out, the edition offers "Log in and read".
        Screens.waitText(details, "Log in and read");
        Screens.click(details, "Archive");
        NewspapersArchiveActivity archive = Screens.next(NewspapersArchiveActivity.class);
        // The archive list fills in after the screen opens, so its count is polled rather than
        // read once.
        Screens.until("six editions", () -> count(archive) == 6);

        // A start two days back up to today is expected to keep three of the daily editions: today
        // and the two days before.
        LocalDate from = LocalDate.now().minusDays(2);
        archive.findViewById(R.id.editDateFrom).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker counts months from zero, so May (5) is passed as 4.
        picker.updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Confirming a date starts a new archive screen for the narrowed range.
        NewspapersArchiveActivity picked = Screens.next(NewspapersArchiveActivity.class);
        Screens.until("three editions", () -> count(picked) == 3);
        String label = ((TextView) picked.findViewById(R.id.editDateFrom)).getText().toString();
        // The label shows the day with two digits and a dot; day 5 appears as "05.".
        assertTrue(label, label.startsWith("From: ") && label.contains(String.format("%02d.", from.getDayOfMonth())));
    }

    private static void search(android.app.Activity screen, String term) throws Exception {
        ((EditText) screen.findViewById(R.id.editSearch)).setText(term);
        screen.findViewById(R.id.ivSearch).performClick();
        // A short settle lets the click's work run before the caller takes the next screen.
        Host.settle(100);
    }

    private static int count(android.app.Activity list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter();
        // Returns -1 when the list has no adapter yet, which tells that case apart from an empty
        // list (0).
        return adapter == null ? -1 : adapter.getItemCount();
    }
}
