/*
 * Robolectric tests for KeyboardHelper and SoftKeyboardStateListener. The first test opens the
 * soft keyboard for a field, hides it for the whole activity, and checks which editor actions run
 * the action set by setAction. The second lays a view out by hand at two heights inside a fixed
 * root, and checks that the listener reports show when the view has lost more than a third of the
 * root's height and hide otherwise.
 */
package rs.dalmeria.com.android.java.framework.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Keyboard shown for a field, hidden for the screen, its action key; keyboard state reports. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardHelperTest {

    @Test
    public void keyboardOpensForAFieldClosesForTheScreenAndRunsTheAction() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(activity);
        activity.setContentView(field);
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        KeyboardHelper.show(field);
        // Advances the main looper 300 ms so any work show posts has run before focus and keyboard
        // state are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(field.hasFocus());
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // hide works on the activity as a whole, not on the field.
        KeyboardHelper.hide(activity);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        StringBuilder ran = new StringBuilder();
        KeyboardHelper.setAction(field, EditorInfo.IME_ACTION_SEARCH, v -> ran.append("search "));
        // setAction also sets the field's IME options to the given action.
        assertEquals(EditorInfo.IME_ACTION_SEARCH, field.getImeOptions());
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // SEARCH and UNSPECIFIED both run the action while NEXT does not, hence exactly two
        // "search " entries.
        field.onEditorAction(EditorInfo.IME_ACTION_UNSPECIFIED);
        field.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertEquals("search search ", ran.toString());
    }

    @Test
    public void listenerCallsTheKeyboardOpenWhenTheViewLostOverAThird() {
        // The activity is only created, not set up; the root is never attached and is laid out by
        // hand.
        FrameLayout root = new FrameLayout(Robolectric.buildActivity(Activity.class).get());
        View screen = new View(root.getContext());
        root.addView(screen);
        StringBuilder states = new StringBuilder();
        SoftKeyboardStateListener.attach(screen, new SoftKeyboardStateListener() {
            @Override public void onHide() { states.append("hide "); }
            @Override public void onShow() { states.append("show "); }
        });
        // The root is 1200 high, so a third is 400.
        root.layout(0, 0, 100, 1200);
        screen.layout(0, 0, 100, 600);
        // Nothing draws here, so the global layout callback is dispatched by hand after each
        // layout.
        screen.getViewTreeObserver().dispatchOnGlobalLayout();
        // 1100 loses only 100 of 1200, under a third, so the listener reports hide; 600 above lost
        // 600 and reported show.
        screen.layout(0, 0, 100, 1100);
        screen.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals("show hide ", states.toString());
    }
}
