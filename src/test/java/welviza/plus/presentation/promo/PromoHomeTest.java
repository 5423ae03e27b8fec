/*
 * Checks the logged-out side of the app and the paging adapter behind its lists. The first test
 * launches the splash on a phone with no user and walks from the promo newspaper list to the free
 * newspapers and free books lists. It then moves on to the promo carousel, whose dots, automatic
 * advance and read-for-free button it drives. The other two tests build a PagingAdapter directly,
 * as an anonymous subclass over plain integers. They pin down when its footer asks for the next
 * page and which row changes it reports to observers.
 */
package welviza.plus.presentation.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import kotlin.Unit;
import rs.dalmeria.com.android.java.framework.ui.pager.StaticViewPager;
import stubs.host.Host;
import welviza.plus.presentation.R;
import welviza.plus.presentation.Screens;
import welviza.plus.presentation.account.login.LoginWebViewActivity;
import welviza.plus.presentation.articles.ArticlesActivity;
import welviza.plus.presentation.promo.lists.FreeBooksActivity;
import welviza.plus.presentation.promo.lists.FreeNewspapersActivity;
import welviza.plus.presentation.promo.lists.PromoNewspapersActivity;
import welviza.plus.presentation.splash.SplashActivity;
import welviza.plus.presentation.zinc.ui.adapter.PagingAdapter;
import welviza.plus.presentation.zinc.ui.adapter.ViewHolder;

/** Job 11: the logged-out home, its three lists and the promo carousel. */
@RunWith(RobolectricTestRunner.class)
public class PromoHomeTest {

    @Test
    public void promoFreeNewspapersFreeBooksAndTheCarousel() throws Exception {
        // No account is set before the launch, so the splash must pick the logged-out promo home.
        Screens.phone(null);
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        PromoNewspapersActivity promo = Screens.next(PromoNewspapersActivity.class);
        Screens.waitText(promo, "Dnevni Kompas");
        Screens.waitText(promo, "Večernja Lampa");
        // The titles are awaited before the count is read, so the three rows are counted after the
        // list has loaded.
        assertEquals(3, ((RecyclerView) promo.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        Screens.click(promo, "Free newspapers");
        FreeNewspapersActivity newspapers = Screens.next(FreeNewspapersActivity.class);
        Screens.waitText(newspapers, "Komšijski Oglasnik");
        Screens.waitText(newspapers, "Mali Istraživač");
        // Each free list must leave out titles that belong to other lists, here a promo title
        // among the free newspapers.
        assertFalse(Host.texts(newspapers).contains("Dnevni Kompas"));

        Screens.click(newspapers, "Free books");
        FreeBooksActivity books = Screens.next(FreeBooksActivity.class);
        Screens.waitText(books, "Priče sa reke");
        Screens.waitText(books, "Slikovnica o zvezdama");
        // The free books list must likewise leave out a book that is not free.
        assertFalse(Host.texts(books).contains("Tihi grad"));

        // Starting the articles screen as root with no user must land on the promo carousel
        // instead.
        ArticlesActivity.Companion.startAsRoot(books);
        PromoActivity carousel = Screens.next(PromoActivity.class);
        Screens.waitText(carousel, "Free trial: 30 dana, then 5,90 eura a month");
        StaticViewPager slides = carousel.findViewById(R.id.staticViewPager);
        ViewGroup dots = carousel.findViewById(R.id.pagingDotsGroup);
        // One dot per slide; clicking the third moves the pager to index 2 and moves the activated
        // state to that dot alone.
        assertEquals(3, dots.getChildCount());
        dots.getChildAt(2).performClick();
        assertEquals(2, slides.getCurrentItem());
        assertTrue(dots.getChildAt(2).isActivated() && !dots.getChildAt(0).isActivated());
        // Four seconds later the carousel wraps around to the first slide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        // Idling 4100 ms lets the carousel advance once past the four seconds, so from index 2 it
        // wraps to 0 and the first dot becomes the active one.
        assertEquals(0, slides.getCurrentItem());
        assertTrue(dots.getChildAt(0).isActivated());

        carousel.findViewById(R.id.btnReadForFree).performClick();
        // The button only has to start the login screen; the check reads the target of the next
        // started intent.
        assertEquals(LoginWebViewActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
    }

    @Test
    public void aFullPageAsksForTheNextPageOnceAndAShortPageEndsPaging() throws Exception {
        Host.network(true);
        // A one-element array lets the lambda count calls, since a local int cannot be changed
        // from inside a lambda.
        int[] asked = {0};
        // Each integer is its own id and binding does nothing, so only the adapter's paging logic
        // is exercised.
        PagingAdapter<Integer> adapter = new PagingAdapter<Integer>(R.layout.act__abstract_list__item) {
            @Override public Long defineUniqueId(Integer item) { return (long) item; }
            @Override public void onBindItemViewHolder(ViewHolder holder, Integer item, int position) {}
        };
        adapter.setPaginationHandler(() -> { asked[0]++; return Unit.INSTANCE; });
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        adapter.setItems(range(0, 18));
        // A full page of 18 gets one footer row after it, so the count is 19 and the footer sits
        // at position 18.
        assertEquals("18 items and the footer", 19, adapter.getItemCount());
        ViewHolder footer = adapter.onCreateViewHolder(parent, adapter.getItemViewType(18));
        adapter.onBindViewHolder(footer, 18);
        adapter.onBindViewHolder(footer, 18);
        // Binding the footer twice asks only once, so a page that is already being loaded is not
        // requested again.
        assertEquals("the footer asks once while the page loads", 1, asked[0]);

        adapter.addItems(range(18, 36));
        assertEquals(37, adapter.getItemCount());
        adapter.onBindViewHolder(footer, 36);
        // Another full page of 18 moves the footer to position 36 and allows a new request, so
        // binding it there asks a second time.
        assertEquals(2, asked[0]);

        adapter.addItems(range(36, 41));
        assertEquals("a short page ends paging: no footer", 41, adapter.getItemCount());
        // A page of 5, shorter than the 18-item pages before it, ends paging: the count is 41
        // items, no footer is added and position 40 is an ordinary item.
        assertFalse(adapter.isFooter(40));
    }

    @Test
    public void rowsAreReportedAsInsertedAndRemoved() {
        PagingAdapter<Integer> adapter = new PagingAdapter<Integer>(R.layout.act__abstract_list__item) {
            @Override public Long defineUniqueId(Integer item) { return (long) item; }
            @Override public void onBindItemViewHolder(ViewHolder holder, Integer item, int position) {}
        };
        adapter.setItems(range(0, 5));
        java.util.List<String> told = new java.util.ArrayList<>();
        // The observer is registered after the first setItems, so that initial fill is not
        // recorded.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeChanged(int start, int count) { told.add("changed " + start + "+" + count); }
            @Override public void onItemRangeInserted(int start, int count) { told.add("inserted " + start + "+" + count); }
            @Override public void onItemRangeRemoved(int start, int count) { told.add("removed " + start + "+" + count); }
        });
        adapter.addItems(range(5, 7));
        adapter.setItems(range(0, 2));
        // Adding 5 and 6 reports an insert of 2 rows at 5. setItems then reports removing all 7
        // old rows from 0 and inserting the 2 new ones, with no change events. Short pages carry
        // no footer, so the removal covers exactly the 7 items.
        assertEquals(java.util.Arrays.asList("inserted 5+2", "removed 0+7", "inserted 0+2"), told);
    }

    /**
     * Gives a mutable list of the integers from from up to to minus one; equal bounds give an
     * empty list.
     */
    private static java.util.List<Integer> range(int from, int to) {
        java.util.List<Integer> list = new java.util.ArrayList<>();
        for (int i = from; i < to; i++) list.add(i);
        return list;
    }
}
