/*
 * Runs view animations and double-click listeners under Robolectric, driving time by hand. For the
 * animations the main looper is advanced, and for the clicks SystemClock.sleep moves Robolectric's
 * simulated clock. Visibility and UI.isAnimating are checked before and after each animation. A
 * click list records which action fired.
 */
package rs.dalmeria.com.android.java.framework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import rs.dalmeria.com.android.java.framework.R;

/** View animations show and hide their view; a double click needs two clicks within the interval. */
@RunWith(RobolectricTestRunner.class)
public class UITest {

    @Test
    public void animateInShowsAndAnimateOutHidesAtTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, 100, 100);
        activity.setContentView(root);
        // The view starts GONE, so the check right after animateIn shows that animateIn itself
        // makes it visible.
        view.setVisibility(View.GONE);

        UI.animateIn(view, R.anim.fade_in);
        assertEquals(View.VISIBLE, view.getVisibility());
        // One second of main-looper time is taken as long enough for the fade to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(UI.isAnimating(view));
        assertEquals(View.VISIBLE, view.getVisibility());

        UI.animateOut(view, R.anim.fade_out);
        // animateOut leaves the view visible and hides it only when the animation ends.
        assertEquals("visible while it fades out", View.VISIBLE, view.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, view.getVisibility());
        assertFalse(UI.isAnimating(view));

        // Starting an out-animation and at once an in-animation must leave the view visible after
        // both would have ended.
        UI.animateOut(view, R.anim.fade_out);
        UI.animateIn(view, R.anim.fade_in);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("an in-animation replaces a pending out-animation", View.VISIBLE, view.getVisibility());
    }

    @Test
    public void actionRunsOnASecondClickWithinTheInterval() {
        View view = new View(Robolectric.buildActivity(Activity.class).get());
        List<String> hits = new ArrayList<>();
        // The listener without a given interval fires on a second click within 300 ms, as the
        // assertion message below states.
        DoubleClickListenerKt.setOnDoubleClickListener(view, v -> { hits.add("default"); return Unit.INSTANCE; });
        view.performClick();
        SystemClock.sleep(200);
        // Clicks at 0 ms and 200 ms fall within 300 ms and fire once. This third click at 200 ms
        // starts a new pair, and the fourth comes 400 ms after it, too late to fire.
        view.performClick();
        view.performClick();
        SystemClock.sleep(400);
        view.performClick();
        assertEquals("a third click starts a new pair, too slow for 300 ms", 1, hits.size());

        // The timed variant sets the interval to 1000 ms, so clicks 800 ms apart count as a double
        // click.
        DoubleClickListenerKt.setTimedOnDoubleClickListener(view, 1000, v -> { hits.add("timed"); return Unit.INSTANCE; });
        view.performClick();
        SystemClock.sleep(800);
        view.performClick();
        // The 800 ms pair adds only "timed", so the second call replaced the default action on
        // this view.
        assertEquals(List.of("default", "timed"), hits);
    }
}
