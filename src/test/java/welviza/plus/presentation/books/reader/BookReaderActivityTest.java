/*
 * Exercises the book reader under Robolectric with native graphics, so text measurement and page
 * drawing behave as on a device, and page counts depend on the screen size each test configures.
 * Most tests open the same free book from its details screen with openBook. That helper downloads
 * the book only when the action button still offers to download and read, then waits in loaded
 * until the pager has an adapter. Private helpers read the table of contents from its attached
 * rows and search the view tree for a footnote span. Other tests build the list adapter, list view
 * and parser directly to check them outside the full screen flow.
 */
package welviza.plus.presentation.books.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static welviza.plus.presentation.books.BookScreens.clickOnDialog;
import static welviza.plus.presentation.books.BookScreens.dialogTexts;
import static welviza.plus.presentation.books.BookScreens.start;
import static welviza.plus.presentation.books.BookScreens.text;

import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rs.dalmeria.com.android.java.framework.data.Record;
import rs.dalmeria.com.android.java.framework.data.RecordSet;
import stubs.host.Host;
import welviza.plus.presentation.R;
import welviza.plus.presentation.books.BookScreens;
import welviza.plus.presentation.books.details.BookDetailActivity;
import welviza.plus.presentation.books.reader.size.TextSize;
import welviza.plus.presentation.books.reader.size.TextSizeManager;
import welviza.plus.presentation.download.books.BookParser;
import welviza.plus.presentation.zinc.ThemeManager;
import welviza.plus.presentation.zinc.tmo.RecordSetAdapter;

/** Job 17: the reader of a downloaded text book (native graphics: text is measured, pages are drawn). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookReaderActivityTest {

    @After
    public void forget() {
        BookScreens.forget();
    }

    /** The free text book "Priče sa reke" downloaded from its details, then Read. */
    private static BookReaderActivity openBook(BookDetailActivity details) throws Exception {
        // Branches on the button's text: a book already downloaded in an earlier step shows Read,
        // so the download is skipped and one helper serves both the first and later openings.
        if (text(details, R.id.btnAction).equals(details.getString(R.string.Download_and_read))) {
            details.findViewById(R.id.btnAction).performClick();
            // The settle gives the click time to start the download, then the host completes
            // pending downloads, and the poll waits until the button turns to Read, so a slow
            // finish does not fail the test.
            Host.settle(500);
            Host.completeDownloads();
            BookScreens.until(() -> text(details, R.id.btnAction).equals(details.getString(R.string.Read)));
        }
        // The second click on the same button, now Read, starts the reader.
        details.findViewById(R.id.btnAction).performClick();
        return loaded();
    }

    /** The reader the app starts, once it shows the book. */
    private static BookReaderActivity loaded() throws Exception {
        BookReaderActivity reader = BookScreens.next(BookReaderActivity.class);
        // The pager gets its adapter only after the book is paged, so this poll marks the point
        // where pages exist; the settle after it lets the first page finish drawing.
        BookScreens.until(() -> ((ViewPager) reader.findViewById(R.id.pages)).getAdapter() != null);
        Host.settle(500);
        return reader;
    }

    /**
     * Only rows attached as children are read, so entries scrolled out of view are left out; each
     * entry is title, a space and page number, for example Ribar and 2 give "Ribar 2".
     */
    private static List<String> toc(BookReaderActivity reader) {
        List<String> items = new ArrayList<>();
        RecyclerView list = reader.findViewById(R.id.tocList);
        for (int i = 0; i < list.getChildCount(); i++) {
            items.add(((TextView) list.getChildAt(i).findViewById(R.id.txtTitle)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.txtPageNum)).getText());
        }
        return items;
    }

    /**
     * Depth-first: a text view's own spans are checked before any children, the first footnote
     * span found in child order is returned, and null means none in the whole tree.
     */
    private static FootnoteSpan footnote(View view) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            FootnoteSpan[] spans = text.getSpans(0, text.length(), FootnoteSpan.class);
            if (spans.length > 0) return spans[0];
        }
        // The loop condition checks instanceof on each pass, so a plain view skips the loop and
        // falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            FootnoteSpan span = footnote(((ViewGroup) view).getChildAt(i));
            if (span != null) return span;
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void pagesTableOfContentsFootnoteAndContinueReading() throws Exception {
        BookScreens.phone();
        // The details screen is started from a page address for book 2, the free text book the
        // other tests use too.
        BookDetailActivity details = start("https://www.portal-b.example/knjiga/2/", BookDetailActivity.class);
        BookReaderActivity reader = openBook(details);

        assertEquals("Priče sa reke", text(reader, R.id.txtHeaderTitle));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.toc).getVisibility());
        // Each entry pairs a chapter title with its first page, so at this screen size each of the
        // three chapters starts on its own page.
        assertEquals(List.of("Skela 1", "Ribar 2", "Poplava 3"), toc(reader));
        // A book never read before offers to start, not to continue.
        assertEquals(reader.getString(R.string.Start_reading), text(reader, R.id.btnContinueReading));

        ((RecyclerView) reader.findViewById(R.id.tocList)).getChildAt(1).findViewById(R.id.txtTitle).performClick();
        Host.settle(500);
        ViewPager pages = reader.findViewById(R.id.pages);
        assertEquals(1, pages.getCurrentItem());
        assertEquals("2 / 3", text(reader, R.id.numbering));
        // The screenshot goes under the folder named by the start.out system property, or
        // target/screens when it is unset.
        Host.screenshot(reader, new File(System.getProperty("start.out", "target/screens"), "book-reader-page-2.png"));

        // Searched from the decor view so the span is found on whichever page view holds it; a
        // null result would throw on the next line and fail the test.
        FootnoteSpan note = footnote(reader.getWindow().getDecorView());
        // onClick is called on the span directly, with the pager as the clicked view, and opens
        // the dialog whose text is checked.
        note.onClick(reader.findViewById(R.id.pages));
        assertTrue(dialogTexts().contains("Krivina reke – mesto gde reka menja pravac toka; ovde: ceo tok reke kroz selo."));

        reader.finish();
        // Reopened from the same details screen: its button now reads Read, so openBook skips the
        // download.
        BookReaderActivity again = openBook(details);
        // The saved position shows one-based as page 2, while the pager restores index 1.
        assertEquals(again.getString(R.string.Continue_reading_from_page_X, 2), text(again, R.id.btnContinueReading));
        assertEquals(1, ((ViewPager) again.findViewById(R.id.pages)).getCurrentItem());
    }

    @Test
    @Config(qualifiers = "w200dp-h300dp")
    public void textSizeRepaginatesAndDayNightSwitches() throws Exception {
        BookScreens.phone();
        BookReaderActivity reader = openBook(start("https://www.portal-b.example/knjiga/2/", BookDetailActivity.class));
        // Page count at the default size, kept to compare after the size change on this small
        // screen.
        int smallPages = ((ViewPager) reader.findViewById(R.id.pages)).getAdapter().getCount();
        ViewGroup options = reader.findViewById(R.id.options);

        // The first option opens the text size dialog; the expected list is every text in it, top
        // to bottom, including the × mark.
        options.getChildAt(0).performClick();
        assertEquals(List.of(reader.getString(R.string.Text_size), "×", reader.getString(R.string.Small_text_size),
                reader.getString(R.string.Medium_text_size), reader.getString(R.string.Large_text_size),
                reader.getString(R.string.Cancel), reader.getString(R.string.Confirm)), dialogTexts());
        // Picking Large only selects it; Confirm applies it and starts a new reader, which loaded
        // waits for.
        clickOnDialog(reader.getString(R.string.Large_text_size));
        clickOnDialog(reader.getString(R.string.Confirm));
        BookReaderActivity large = loaded();
        assertEquals(TextSize.LARGE, TextSizeManager.read(large));
        // Larger text fits less on each page, so the same book needs more pages.
        assertTrue(((ViewPager) large.findViewById(R.id.pages)).getAdapter().getCount() > smallPages);
        assertEquals(large.getString(R.string.Start_reading), text(large, R.id.btnContinueReading));

        // The mode starts light, and the second option switches to dark by starting a new reader,
        // which is why loaded is called again.
        assertEquals(ThemeManager.Mode.LIGHT, ThemeManager.Companion.getMode(large, false));
        ((ViewGroup) large.findViewById(R.id.options)).getChildAt(1).performClick();
        BookReaderActivity night = loaded();
        assertEquals(ThemeManager.Mode.DARK, ThemeManager.Companion.getMode(night, false));
        assertEquals(View.GONE, night.findViewById(R.id.toc).getVisibility());
    }

    /** The reader's list adapter made with no records yet: records set or added later show, repacked. */
    @Test
    public void recordsSetOrAddedLaterAreShownRepacked() {
        // get() without setup returns the activity without running onCreate, so here it only
        // serves as a context.
        BookReaderActivity reader = Robolectric.buildActivity(BookReaderActivity.class).get();
        ListView list = new ListView(reader);
        // The override appends an exclamation mark, so a stored record shows whether repacking
        // ran: content "a" becomes "a!".
        RecordSetAdapter adapter = new RecordSetAdapter(reader, new RecordSet(), BookSection.getLayoutList(), list) {
            @Override public Record repackItem(Record record) { return new Record("content", record.get("content") + "!"); }
        };
        // The adapter attaches itself to the list view passed to its constructor; == checks it is
        // the same object.
        assertTrue(list.getAdapter() == adapter);
        adapter.set(new RecordSet(new Record("content", "a")));
        adapter.add(new RecordSet(new Record("content", "b")));
        // set and then add give 2 records, so add appends instead of replacing.
        assertEquals(2, list.getAdapter().getCount());
        // getRecords already holds the repacked record, so repacking happens when records are set,
        // not only when a row is drawn.
        assertEquals("a!", adapter.getRecords().get(0).get("content"));

        Spinner spinner = new Spinner(reader);
        List<String> picked = new ArrayList<>();
        // The same adapter on a Spinner installs its item-selected listener, which the test calls
        // directly for position 0 to check that onClick gets that record.
        RecordSetAdapter choices = new RecordSetAdapter(reader, new RecordSet(), BookSection.getLayoutList(), spinner) {
            @Override public void onClick(Record record, Integer position, View listItem, View inflatedView) { picked.add(record.get("content")); }
        };
        choices.set(new RecordSet(new Record("content", "c")));
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 0, 0);
        assertEquals(List.of("c"), picked);
    }

    /**
     * Forces an exact size: the width stays as laid out, the height is the given pixels, and
     * layout keeps the top edge so only the bottom moves.
     */
    private static void layOut(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getTop() + height);
    }

    @Test
    public void listUnlocksAndTheReadPositionIsOfTheFirstVisibleRecord() throws Exception {
        BookScreens.phone();
        BookReaderActivity reader = openBook(start("https://www.portal-b.example/knjiga/2/", BookDetailActivity.class));
        ViewPager pages = reader.findViewById(R.id.pages);
        BookReaderFragment page = (BookReaderFragment) pages.getAdapter().instantiateItem(pages, 0);
        BookListView list = page.getView().findViewById(R.id.list);
        // Locking and then unlocking must leave the list enabled and clickable again.
        list.setLocked(true);
        list.setLocked(false);
        assertTrue(list.isEnabled() && list.isClickable());

        // Laid out shorter than its page, then scrolled to its last row (the header row comes first).
        layOut(list, 40);
        // With the header row at position 0, the last of the mContents rows sits at position
        // size().
        int last = page.mContents.size();
        page.scrollTo(last);
        // Laid out again after the scroll so the first visible position reflects it.
        layOut(list, 40);
        assertEquals(last, list.getFirstVisiblePosition());
        // The read position is the last row's section value plus one; a row with section 2 gives
        // 3.
        assertEquals(page.mContents.get(last - 1).getInt("section") + 1, page.getCurrentReadPosition());
    }

    @Test
    public void aFirstRecordTallerThanAPageIsSplit() throws Exception {
        BookScreens.phone();
        BookDetailActivity details = start("https://www.portal-b.example/knjiga/2/", BookDetailActivity.class);
        // One paragraph of 400 copies of a sentence, far taller than a page at the small size.
        RecordSet chapters = new RecordSet(new Record("type", "p", "content", "Reka teče polako. ".repeat(400)));
        // More than one section means the oversized first record was split instead of kept whole.
        assertTrue(new BookParser(details, 2, chapters, TextSize.SMALL, true).getSections().size() > 1);
    }
}
