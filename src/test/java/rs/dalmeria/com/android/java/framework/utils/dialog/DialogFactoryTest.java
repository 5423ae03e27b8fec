/*
 * Creates yes/no and error dialogs through DialogFactory on an AppCompat activity and checks that
 * they start unshown. After show() it reads their button labels, title and message from the dialog
 * views.
 */
package rs.dalmeria.com.android.java.framework.utils.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Factory dialogs come unshown, with the framework's own labels unless given others. */
@RunWith(RobolectricTestRunner.class)
public class DialogFactoryTest {

    @Test
    public void dialogsCarryDefaultOrGivenLabels() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Null listeners are accepted, and the default button labels come from the framework.
        AlertDialog yesNo = (AlertDialog) DialogFactory.createYesNoDialog(activity, "Delete?", "Sure?", null, null);
        AlertDialog keepDrop = (AlertDialog) DialogFactory.createYesNoDialog(activity, "t", "m", "Keep", "Drop", null, null);
        AlertDialog error = (AlertDialog) DialogFactory.createErrorDialog(activity, "Broken");
        // Buttons and title views exist only once an AlertDialog is shown, which is why the
        // dialogs are shown before they are read.
        assertFalse(yesNo.isShowing());
        yesNo.show();
        keepDrop.show();
        error.show();
        assertEquals("Yes No", yesNo.getButton(AlertDialog.BUTTON_POSITIVE).getText() + " " + yesNo.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        assertEquals("Keep Drop", keepDrop.getButton(AlertDialog.BUTTON_POSITIVE).getText() + " " + keepDrop.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        // The title sits in AppCompat's alertTitle view, so it is read through that id.
        assertEquals("Error", ((TextView) error.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Broken", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        // The error dialog has a single neutral OK button.
        assertEquals("OK", error.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
    }
}
