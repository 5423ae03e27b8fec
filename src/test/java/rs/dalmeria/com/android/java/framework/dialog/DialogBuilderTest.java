/*
 * Robolectric tests for DialogBuilder. frame() runs the setup steps in their required order: the
 * frame layout and content slot, the title and close button, the button row with its button
 * layouts, and the content layout. The first test then sets the title, buttons and listeners, and
 * checks what the shown dialog displays and the order of callbacks. The second checks the modal
 * variant and that steps called on a builder without their setup throw CustomDialogBuildException.
 */
package rs.dalmeria.com.android.java.framework.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rs.dalmeria.com.android.java.framework.R;

/** A built dialog shows its frame, content, title and buttons; the build order is enforced. */
@RunWith(RobolectricTestRunner.class)
public class DialogBuilderTest {

    /**
     * JUnit creates a new test instance for each test, so each test gets its own set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Each init step must come before the setter that depends on it: the title before setTitle,
     * the buttons before addButton and initAltButtons.
     */
    private static DialogBuilder frame() {
        return new DialogBuilder(R.layout.z__dialog, R.id.dialogContent)
                .initTitle(R.id.dialogTitle).initCloseButton(R.id.dialogBtnClose)
                .initButtons(R.id.dialogButtons, R.layout.z__dialog__button, R.id.btn)
                .initAltButtons(R.layout.z__dialog__button_alt, R.id.btn)
                .setContent(R.layout.dialog__message);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void dialogShowsItsPartsAndButtonsCallBackInOrder() {
        List<String> events = new ArrayList<>();
        // The second setTitle wins. The ready listener gets the inflated content and fills the
        // message before the checks read it.
        Dialog dialog = frame().setTitle(R.string.error).setTitle("Delete?")
                .addButton(R.string.yes, d -> events.add("yes"))
                .addAltButton(R.string.no, d -> { events.add("no"); d.dismiss(); })
                .setOnDialogReadyListener((d, content) -> ((TextView) content.findViewById(R.id.dialogMessage)).setText("Sure?"))
                .setOnDialogClosedListener(d -> events.add("closed"))
                .build(activity);
        View window = dialog.getWindow().getDecorView();
        // build both creates and shows the dialog.
        assertTrue(dialog.isShowing());
        assertEquals("Delete?", text(window, R.id.dialogTitle));
        assertEquals("Sure?", text(window, R.id.dialogMessage));
        // A non-modal dialog shows its close button.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialogBtnClose).getVisibility());
        ViewGroup buttons = dialog.findViewById(R.id.dialogButtons);
        // Alt buttons go into the same dialogButtons row, after the regular button added before
        // them.
        assertEquals("Yes", text(buttons.getChildAt(0), R.id.btn));
        assertEquals("No", text(buttons.getChildAt(1), R.id.btn));

        buttons.getChildAt(0).performClick();
        // A button only runs its callback; closing is left to the callback, as the alt button's
        // dismiss does.
        assertTrue("a button does not close the dialog by itself", dialog.isShowing());
        buttons.getChildAt(1).performClick();
        // Dialog delivers its dismiss listener through a posted message, so the looper must be
        // idled before "closed" is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("yes", "no", "closed"), events);
    }

    @Test
    public void modalDialogHasNoCloseAndMissingStepsThrow() {
        // asModal hides the close button and makes the dialog not cancelable; the title here comes
        // from a string resource.
        Dialog modal = frame().setTitle(R.string.error).asModal().build(activity);
        assertEquals("Error", text(modal.getWindow().getDecorView(), R.id.dialogTitle));
        assertEquals(View.GONE, modal.findViewById(R.id.dialogBtnClose).getVisibility());
        assertFalse(shadowOf(modal).isCancelable());

        DialogBuilder bare = new DialogBuilder(R.layout.z__dialog, R.id.dialogContent);
        // A bare builder has no title or button row set up, so setTitle, addButton and
        // initAltButtons (which needs initButtons first) throw, as does build.
        assertThrows(CustomDialogBuildException.class, () -> bare.setTitle("x"));
        assertThrows(CustomDialogBuildException.class, () -> bare.addButton(R.string.ok, d -> {}));
        assertThrows(CustomDialogBuildException.class, () -> bare.initAltButtons(R.layout.z__dialog__button_alt, R.id.btn));
        assertThrows(CustomDialogBuildException.class, () -> bare.build(activity));
    }
}
