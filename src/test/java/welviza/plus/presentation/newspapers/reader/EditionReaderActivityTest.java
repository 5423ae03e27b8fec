/*
 * Robolectric tests of the edition reader, run with native graphics so that page images really
 * decode. The long test downloads free edition 401 through its details screen and opens the reader
 * from the Read intent. It then checks page jumps from thumbnails, the logged reader event, bars
 * toggled by a tap, double-tap zoom against paging, the landscape spread layout, and the add-on
 * that opens once the edition is on storage. Two short tests check that closing the reader during
 * a page decode leaves no uncaught error on the loader thread, and that a missing page file gives
 * no bitmap.
 */
package welviza.plus.presentation.newspapers.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.host.Host;
import welviza.plus.core.Type;
import welviza.plus.presentation.R;
import welviza.plus.presentation.Screens;
import welviza.plus.presentation.newspapers.details.NewspaperDetailActivity;
import welviza.plus.presentation.newspapers.reader.legacy.CustomViewPager;
import welviza.plus.presentation.newspapers.reader.page.Page;
import welviza.plus.presentation.newspapers.reader.page.SinglePage;

/** Job 14: the reader on a downloaded edition, and an add-on once the edition is downloaded. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditionReaderActivityTest {

    @Test
    public void pagesThumbnailsLabelBarsSpreadsLastPageEventsAndAddOn() throws Exception {
        Screens.phone(null);
        NewspaperDetailActivity.Companion.start(RuntimeEnvironment.getApplication(), 401);
        NewspaperDetailActivity details = Screens.next(NewspaperDetailActivity.class);
        Screens.click(details, "Download and read");
        Screens.recorded(Type.NEWSPAPER, 401);
        // The download result is not checked here; the details test already covers it.
        Host.completeDownloads();
        Screens.click(details, "Read");
        Intent read = Screens.nextIntent();
        // The controller is kept so that this reader can be destroyed before the same intent is
        // opened in landscape.
        ActivityController<EditionReaderActivity> controller = Robolectric.buildActivity(EditionReaderActivity.class, read).setup();
        EditionReaderActivity reader = controller.get();

        ViewPager pager = reader.findViewById(R.id.pager);
        ViewGroup thumbs = reader.findViewById(R.id.navPages);
        // Edition 401 has four pages: in portrait there is one pager item and one thumbnail per
        // page.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, thumbs.getChildCount());
        // Events logged so far are counted, so that the jump's event is found at this index.
        int events = readerEvents().size();

        thumbs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        // Thumbnail 2 is pager item 2, which is shown one-based as "Page 3 of 4".
        assertEquals("Page 3 of 4", ((TextView) reader.findViewById(R.id.txtCurrentPageNumber)).getText().toString());
        Map<?, ?> event = readerEvents().get(events);
        // The event gives the edition id as both id and pdfId, then the one-based page (3) and the
        // page count (4).
        assertEquals(List.of(401, 401, 3, 4), List.of(event.get("id"), event.get("pdfId"), event.get("page"), event.get("pages")));
        ImageView page = shownPage(pager);
        // The bitmap arrives after the page view exists, so the drawable is polled.
        Screens.until("the page image", () -> page.getDrawable() instanceof BitmapDrawable);
        Host.screenshot(reader, new File("target/screens/reader-page-3.png"));

        // A tap on the page hides the bars (not within 600 ms of a jump), the next shows them.
        View header = reader.findViewById(R.id.header), footer = reader.findViewById(R.id.footer);
        // Idling 700 ms, counted from the thumbnail jump, moves past the 600 ms window so that the
        // tap below counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        page.performClick();
        // The bars are checked as gone only after the looper has idled a second; showing them
        // again is checked at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(header.getVisibility() == View.GONE && footer.getVisibility() == View.GONE);
        page.performClick();
        assertTrue(header.getVisibility() == View.VISIBLE && footer.getVisibility() == View.VISIBLE);

        // A double tap zooms the page in and stops paging; a second one fits it again.
        CustomViewPager paging = (CustomViewPager) pager;
        doubleTap(page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first double tap must zoom to about 3x and turn off the pager's flinging, so that a
        // drag moves the page and does not change pages.
        assertEquals(3f, ((TouchImageView) page).getZoom(), 0.01f);
        assertFalse(paging.isFlingEnabled());
        doubleTap(page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, ((TouchImageView) page).getZoom(), 0.01f);
        assertTrue(paging.isFlingEnabled());

        // The page is kept: opened again in landscape, the spread holding page 3 shows.
        controller.pause().stop().destroy();
        RuntimeEnvironment.setQualifiers("+land");
        EditionReaderActivity landscape = Robolectric.buildActivity(EditionReaderActivity.class, read).setup().get();
        ViewPager spreads = landscape.findViewById(R.id.pager);
        // Four pages give three spreads: page 1 alone, pages 2 and 3, then page 4; page 3
        // therefore lies in spread 1.
        assertEquals("page 1 alone, then 2-3 and 4", 3, spreads.getAdapter().getCount());
        assertEquals(1, spreads.getCurrentItem());
        ImageView spread = shownPage(spreads);
        Screens.until("the spread image", () -> spread.getDrawable() instanceof BitmapDrawable);
        // The image's width over height must be twice 0.756 (about 1.512), checked as a quotient
        // near 2 within 0.05.
        assertEquals(2, spread.getDrawable().getIntrinsicWidth() / (double) spread.getDrawable().getIntrinsicHeight() / 0.756, 0.05);
        Host.screenshot(landscape, new File("target/screens/reader-spread-2-3.png"));
        // Portrait qualifiers are set back so the add-on reader below is built in portrait.
        RuntimeEnvironment.setQualifiers("port");

        // The edition is downloaded, so its add-on opens in the reader.
        RecyclerView addOns = details.findViewById(R.id.listAddOns);
        // details is still the screen from the download, now with the edition on storage, so the
        // add-on opens instead of showing a toast.
        addOns.getChildAt(0).performClick();
        Intent addOn = Screens.nextIntent();
        EditionReaderActivity addOnReader = Robolectric.buildActivity(EditionReaderActivity.class, addOn).setup().get();
        assertEquals(4, ((ViewPager) addOnReader.findViewById(R.id.pager)).getAdapter().getCount());
        assertTrue(((TextView) addOnReader.findViewById(R.id.txtHeaderTitle)).getText().toString().startsWith("Komšijski Oglasnik, "));
    }

    /** The reader closes while a page still decodes: the page's loader ends without an error. */
    @Test
    public void readerClosedWhilePageDecodes() throws Exception {
        Screens.phone(null);
        // The edition is started directly by its ids and title, with no details screen.
        EditionReaderActivity.Companion.start(RuntimeEnvironment.getApplication(), 401, 401, "Komšijski Oglasnik");
        ActivityController<EditionReaderActivity> controller = Robolectric.buildActivity(EditionReaderActivity.class, Screens.nextIntent()).setup();
        // decoding tells the test that the loader has entered getBitmap; closed holds the loader
        // there until the reader is destroyed.
        CountDownLatch decoding = new CountDownLatch(1), closed = new CountDownLatch(1);
        // One-element arrays let the anonymous page store the loader thread and any failure.
        Thread[] loader = new Thread[1];
        Throwable[] failure = new Throwable[1];
        Page page = new Page() {
            @Override public Bitmap getBitmap(Activity activity, int maxWidth, int maxHeight) {
                loader[0] = Thread.currentThread();
                // Any throwable that escapes on the loader thread is caught here, so the test can
                // assert that none did.
                loader[0].setUncaughtExceptionHandler((thread, e) -> failure[0] = e);
                decoding.countDown();
                try { closed.await(); } catch (InterruptedException e) { throw new IllegalStateException(e); }
                return Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565);
            }
            @Override public Page.Dimension getDimension() { return new Page.Dimension(10, 10); }
        };
        // commitNow adds the fragment at once; getBitmap must then run on another thread, or the
        // block on closed would hang the test.
        controller.get().getSupportFragmentManager().beginTransaction().add(new EditionReaderFragment().setPage(page), null).commitNow();
        assertTrue(decoding.await(10, TimeUnit.SECONDS));
        // Destroy first, then release the loader, then join it, so the decode always finishes
        // after the reader is gone and before failure is read.
        controller.pause().stop().destroy();
        closed.countDown();
        loader[0].join();
        // Lets any main-thread work that the loader posted run before the check.
        Host.settle(100);
        assertNull(failure[0]);
    }

    /** A page file gone from the storage gives no image instead of an error. */
    @Test
    public void missingPageFileGivesNoImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The path names a file that is never created, so the bitmap must be null and no exception
        // is thrown.
        assertNull(new SinglePage(new File("target/no-page.jpg").getAbsolutePath(), new Page.Dimension(10, 10)).getBitmap(activity, 100, 100));
    }

    /** Two taps in the middle of the view, 100 ms apart, as a finger gives them. */
    private static void doubleTap(View view) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // The loop runs twice, with downs at time and time+150 and each up 50 ms later; the gap
        // from the first up (time+50) to the second down is 100 ms.
        for (long down = time; down <= time + 150; down += 150) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    /** The page image of the pager's current item. */
    private static ImageView shownPage(ViewPager pager) throws Exception {
        // Asks the adapter for the current item's fragment; its view may not exist yet, so it is
        // polled before the image is looked up.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        Screens.until("the page view", () -> page.getView() != null);
        return page.getView().findViewById(R.id.image);
    }

    private static List<Map<?, ?>> readerEvents() {
        @SuppressWarnings("unchecked")
        List<Map<?, ?>> events = (List<Map<?, ?>>) (List<?>) FirebaseFirestore.getInstance().collection("readerEvents").getAdded();
        assertNotNull(events);
        return events;
    }
}
