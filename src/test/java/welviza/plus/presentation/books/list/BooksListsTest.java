/*
 * Drives the book screens under Robolectric on a tall phone-width configuration, walking from the
 * home screen's Books menu through each list and checking the titles it shows, in order. Each
 * screen test calls BookScreens.phone() and start(...) first, moves from screen to screen with
 * click(...) on a view of the current one, and reads results back with titles(...) and text(...).
 * The @After hook calls BookScreens.forget() so helper state does not carry from one test into the
 * next. The last test checks the cover image view on its own, with no screen around it.
 */
package welviza.plus.presentation.books.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static welviza.plus.presentation.books.BookScreens.click;
import static welviza.plus.presentation.books.BookScreens.item;
import static welviza.plus.presentation.books.BookScreens.start;
import static welviza.plus.presentation.books.BookScreens.text;
import static welviza.plus.presentation.books.BookScreens.titles;

import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import welviza.plus.presentation.R;
import welviza.plus.presentation.books.BookScreens;
import welviza.plus.presentation.promo.lists.PromoNewspapersActivity;
import welviza.plus.presentation.search.BookPublishersActivity;
import welviza.plus.presentation.zinc.ui.GlideImageView;

/** Job 15: the book lists, from the main menu's Books. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class BooksListsTest {

    /**
     * Runs after every test, pass or fail, so the shared helper state ends with each test.
     */
    @After
    public void forget() {
        BookScreens.forget();
    }

    @Test
    public void booksMenuShowsNewRecommendedComingSoonAndCategories() throws Exception {
        BookScreens.phone();
        // The first argument is null here, while the reader tests pass a page address in the same
        // place.
        PromoNewspapersActivity home = start(null, PromoNewspapersActivity.class);

        BooksNewActivity news = click(home.findViewById(R.id.menuBooks), BooksNewActivity.class);
        // assertEquals on lists compares element by element, so a title shown in another order
        // fails the test as surely as a missing one.
        assertEquals(List.of("Put na sever", "Tihi grad", "Priče sa reke", "Slikovnica o zvezdama", "Kratka istorija mostova"),
                titles(news, R.id.recyclerView));

        BooksRecommendedActivity recommended = click(news.findViewById(R.id.menuRecommended), BooksRecommendedActivity.class);
        // Recommended holds the second, third and fifth of the new titles, in the same relative
        // order.
        assertEquals(List.of("Tihi grad", "Priče sa reke", "Kratka istorija mostova"), titles(recommended, R.id.recyclerView));

        // This configuration hides the item (showUpcomingBooks = false); its listener stays.
        assertEquals(View.GONE, recommended.findViewById(R.id.menuUpcoming).getVisibility());
        BooksComingSoonActivity soon = click(recommended.findViewById(R.id.menuUpcoming), BooksComingSoonActivity.class);
        assertEquals(List.of("Nova zima"), titles(soon, R.id.recyclerView));

        BookCategoriesActivity categories = click(soon.findViewById(R.id.menuCategories), BookCategoriesActivity.class);
        assertEquals(List.of("Besplatne knjige", "Romani", "Priče i eseji", "Za decu"), titles(categories, R.id.recyclerView));
        // item(...) picks the row showing the given text, and clicking it opens that category's
        // own list.
        BooksByCategoryActivity novels = click(item(categories, R.id.recyclerView, "Romani"), BooksByCategoryActivity.class);
        // The novels include Nova zima, the one coming-soon title, next to two of the new ones.
        assertEquals(List.of("Nova zima", "Put na sever", "Tihi grad"), titles(novels, R.id.recyclerView));
    }

    @Test
    public void publishersAndSearchFromTheHeader() throws Exception {
        BookScreens.phone();
        BooksNewActivity news = click(start(null, PromoNewspapersActivity.class).findViewById(R.id.menuBooks), BooksNewActivity.class);

        // The header's search button opens the publishers screen, which also holds the search
        // field used further down.
        BookPublishersActivity publishers = click(news.findViewById(R.id.btnSearch), BookPublishersActivity.class);
        assertEquals(List.of("Knjige Orah", "Radionica Slova"), titles(publishers, R.id.recyclerView));
        BooksByPublisherActivity publisher = click(item(publishers, R.id.recyclerView, "Radionica Slova"), BooksByPublisherActivity.class);
        // The header text is a label followed by the chosen publisher's name.
        assertEquals("Publisher: Radionica Slova", text(publisher, R.id.txtHeaderTitle));
        assertEquals(List.of("Put na sever", "Slikovnica o zvezdama", "Kratka istorija mostova"), titles(publisher, R.id.recyclerView));

        ((EditText) publishers.findViewById(R.id.editSearch)).setText("reke");
        BooksSearchActivity found = click(publishers.findViewById(R.id.ivSearch), BooksSearchActivity.class);
        assertEquals(List.of("Priče sa reke"), titles(found, R.id.recyclerView));

        // A term nothing matches: the list's empty message.
        ((EditText) found.findViewById(R.id.editSearch)).setText("podmornica");
        BooksSearchActivity none = click(found.findViewById(R.id.ivSearch), BooksSearchActivity.class);
        assertEquals(List.of(), titles(none, R.id.recyclerView));
        // The empty state shows through the pending container, and the error text is read from the
        // resource, so the check follows the app's locale instead of a fixed text.
        assertEquals(View.VISIBLE, none.findViewById(R.id.pendingContainer).getVisibility());
        assertEquals(none.getString(R.string.There_are_new_books_to_show), text(none, R.id.error));
    }

    /** An image field that comes empty from the server: the cover loads nothing. */
    @Test
    public void anEmptyCoverAddressLoadsNothing() {
        // Built on the application context, outside any activity, so only the view's own setUrl
        // path runs.
        GlideImageView cover = new GlideImageView(RuntimeEnvironment.getApplication());
        cover.setUrl("");
        assertNull(cover.getDrawable());
    }
}
