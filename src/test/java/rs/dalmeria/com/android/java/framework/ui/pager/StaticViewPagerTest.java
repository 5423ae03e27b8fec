/*
 * Fills a StaticViewPager with three TextViews added as plain children and attaches it to an
 * activity. It then checks that the adapter serves those children as pages. Page changes are made
 * without and with animation while positions are collected through an OnPageChangeListener.
 * Finally the pager is detached and reattached to check its pages survive.
 */
package rs.dalmeria.com.android.java.framework.ui.pager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/** The pager's own children are its pages; the page listener reports settled selections only. */
@RunWith(RobolectricTestRunner.class)
public class StaticViewPagerTest {

    @Test
    public void childrenArePagesAndOnlySettledSelectionsAreReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StaticViewPager pager = new StaticViewPager(activity);
        for (String page : new String[] {"one", "two", "three"}) {
            TextView view = new TextView(activity);
            view.setText(page);
            pager.addView(view);
        }
        List<Integer> reported = new ArrayList<>();
        pager.addOnPageChangeListener(new OnPageChangeListener(position -> { reported.add(position); return Unit.INSTANCE; }));
        activity.setContentView(pager);
        // Idling the main looper lets the pager attach and lay out its pages before they are
        // queried.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, pager.getAdapter().getCount());
        // With three pages, a limit of 2 keeps every page alive from any position.
        assertEquals(2, pager.getOffscreenPageLimit());
        // The instant jump to page 1 adds nothing to the reported list. Only the animated move to
        // 2, once the looper has run it to the end, is reported.
        pager.setCurrentItem(1, false);
        pager.setCurrentItem(2, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(List.of(2), reported);

        ViewGroup parent = (ViewGroup) pager.getParent();
        // Removing the pager and adding it back detaches and reattaches it. The three children
        // must still be there afterwards.
        parent.removeView(pager);
        parent.addView(pager);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("attached again, the pages stay", 3, pager.getChildCount());
    }
}
