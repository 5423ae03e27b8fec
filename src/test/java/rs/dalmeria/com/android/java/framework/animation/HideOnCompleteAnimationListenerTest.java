/*
 * Robolectric test of HideOnCompleteAnimationListener, once through a ViewPropertyAnimator that
 * runs to its end and once through a ValueAnimator that is cancelled straight after start.
 */
package rs.dalmeria.com.android.java.framework.animation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A finished fade hides the view and restores its alpha; a cancelled one hides nothing. */
@RunWith(RobolectricTestRunner.class)
public class HideOnCompleteAnimationListenerTest {

    @Test
    public void finishedFadeHidesCancelledFadeDoesNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);

        view.animate().alpha(0f).setDuration(200).setListener(new HideOnCompleteAnimationListener(view));
        // Idling the main looper for one second takes the 200 ms fade past its end, so the
        // listener's completion path runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, view.getVisibility());
        // Alpha is back at 1 after hiding, so making the view visible again later does not leave
        // it transparent.
        assertEquals(1f, view.getAlpha(), 0f);

        view.setVisibility(View.VISIBLE);
        ValueAnimator fade = ValueAnimator.ofFloat(1f, 0f);
        fade.addListener(new HideOnCompleteAnimationListener(view));
        fade.start();
        // ValueAnimator.cancel reports onAnimationCancel and then onAnimationEnd, so the listener
        // must tell a cancel from a real finish for the view to stay visible.
        fade.cancel();
        assertEquals(View.VISIBLE, view.getVisibility());
    }
}
