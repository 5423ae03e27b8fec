/*
 * Robolectric tests for BaseActivity and its helpers, all using the Screen subclass. The first
 * test checks three things: the screen layout is inflated into the master template's content slot,
 * the transition sets one animation pair on opening and the reverse pair on finish, and
 * requireConfirmation needs a second press inside a short window. The second test checks that
 * ConfirmAction counts its interval in seconds. The third sends typed extras through
 * ActivityStarter and reads them back in the started screen.
 */
package rs.dalmeria.com.android.java.framework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import rs.dalmeria.com.android.java.framework.EnumKey;
import rs.dalmeria.com.android.java.framework.R;
import rs.dalmeria.com.android.java.framework.confirm_action.ConfirmAction;

/** The framework screen: template around the screen layout, transitions, press-again, extras. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Smallest concrete screen: the message layout inside the dialog template. confirmed counts
     * how often the confirmed action actually ran, so the tests can tell a press that only asks
     * from one that confirms.
     */
    public static class Screen extends BaseActivity {
        final AtomicInteger confirmed = new AtomicInteger();
        @Override protected Integer defineLayout() { return R.layout.dialog__message; }
        @Override protected MasterTemplate defineMasterTemplate() { return new MasterTemplate(R.layout.z__dialog, R.id.dialogContent); }
        @Override protected ActivityTransition defineTransition() { return ActivityTransitions.fromRight; }
        /**
         * Returns requireConfirmation's answer: false when the press only asks and shows the
         * toast, true when it confirms and has run the action.
         */
        boolean pressBack() { return requireConfirmation(R.string.yes, confirmed::incrementAndGet); }
    }

    /**
     * MISSING is never put into an intent, so reads of it must fall back to their defaults.
     */
    enum Key implements EnumKey { ID, NAME, FLAG, MISSING }

    @Test
    public void screenSitsInItsTemplateSlidesAndAsksToPressAgain() throws Exception {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        ViewGroup content = screen.findViewById(R.id.dialogContent);
        // Finding dialogMessage inside the slot's first child shows the screen layout was placed
        // inside the template and did not replace it.
        assertNotNull("the screen layout sits in the template", content.getChildAt(0).findViewById(R.id.dialogMessage));
        assertEquals(R.anim.activity_next_front, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.activity_next_back, shadowOf(screen).getPendingTransitionExitAnimationResourceId());

        // The first press shows the given string as a toast and does not run the action, so
        // confirmed stays 0.
        assertFalse("the first press only asks", screen.pressBack());
        assertEquals(screen.getString(R.string.yes), ShadowToast.getTextOfLatestToast());
        assertEquals(0, screen.confirmed.get());
        // A second press inside the window confirms and runs the action exactly once.
        assertTrue(screen.pressBack());
        assertEquals(1, screen.confirmed.get());
        // The test relies on the window being shorter than 2100 ms, so the next press starts over.
        Thread.sleep(2100); // the window is wall-clock time
        assertFalse("after the interval it asks again", screen.pressBack());

        // Finishing plays the reverse pair: prev_back enters, prev_front exits.
        screen.finish();
        assertEquals(R.anim.activity_prev_back, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.activity_prev_front, shadowOf(screen).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void theConfirmIntervalIsInSeconds() throws Exception {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertFalse(ConfirmAction.execute(screen, "Delete?", 5, screen.confirmed::incrementAndGet));
        // 100 ms is far inside 5 seconds; if the interval were read as milliseconds, 5 ms would
        // already have passed and this call would ask again instead of confirming.
        Thread.sleep(100);
        assertTrue("a second press within 5 seconds confirms", ConfirmAction.execute(screen, "Delete?", 5, screen.confirmed::incrementAndGet));
    }

    @Test
    public void starterCarriesTypedExtrasToTheStartedScreen() {
        // Started from the Application, not an Activity, with one int, one String and one boolean
        // extra.
        new ActivityStarter(RuntimeEnvironment.getApplication(), Screen.class)
                .put(Key.ID, 42).put(Key.NAME, "Ana").put(Key.FLAG, true).start();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Screen.class.getName(), intent.getComponent().getClassName());
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context,
        // so the starter is expected to add it.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Building the screen from the captured intent lets the static getters read exactly what
        // the starter wrote.
        Screen screen = Robolectric.buildActivity(Screen.class, intent).setup().get();
        assertEquals(42, ActivityStarter.getInt(screen, Key.ID, 0));
        // One assertion covers both a present String and the default for a missing key.
        assertEquals("Ana none", ActivityStarter.getString(screen, Key.NAME, null) + " " + ActivityStarter.getString(screen, Key.MISSING, "none"));
        assertTrue(ActivityStarter.getBoolean(screen, Key.FLAG));
        // Without an explicit default, a missing boolean reads as false.
        assertFalse(ActivityStarter.getBoolean(screen, Key.MISSING));
    }
}
