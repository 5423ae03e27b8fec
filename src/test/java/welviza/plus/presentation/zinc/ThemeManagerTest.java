/*
 * Checks the Day and Night buttons in My account and the mode that outlives the process. Each
 * choice must set AppCompat's default night mode, be readable again through ThemeManager.getMode
 * and be restored when App.onCreate runs again. The night test sets Robolectric's night qualifier
 * before the click, so the screen recreated afterwards is built in the night configuration. A
 * third test drives an IconButton in toggle mode and records what its change listener receives.
 * reset runs after each test.
 */
package welviza.plus.presentation.zinc;

import static org.junit.Assert.*;
import static welviza.plus.presentation.Phone.*;

import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import welviza.plus.App;
import welviza.plus.presentation.R;
import welviza.plus.presentation.account.MyAccountActivity;
import welviza.plus.presentation.zinc.ui.controls.IconButton;

/** Day and Night in My account: the app-wide mode, kept for the next start. */
@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {

    @After
    public void tearDown() {
        reset();
    }

    @Test
    public void nightInMyAccountAppliesAppWideAndIsKeptOnNextStart() throws Exception {
        start();
        logIn(newAccount());
        MyAccountActivity account = open(MyAccountActivity.class, new Intent(app(), MyAccountActivity.class));
        // Day is the selected button for a new account.
        assertTrue(account.findViewById(R.id.btnDayMode).isSelected());

        RuntimeEnvironment.setQualifiers("+night"); // the configuration AppCompat gives the screens it recreates
        account.findViewById(R.id.btnNightMode).performClick();
        // The click must change both the mode in force and the stored choice.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(ThemeManager.Mode.DARK, ThemeManager.Companion.getMode(app(), true));
        // AppCompat recreates the screen in night mode, so the new instance is fetched instead of
        // reusing account.
        MyAccountActivity night = next(MyAccountActivity.class);
        assertTrue(night.findViewById(R.id.btnNightMode).isSelected());

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO); // the process ends; the next start:
        ((App) app()).onCreate();
        // After the mode is forced back to NO, onCreate must bring night back from the stored
        // choice.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        RuntimeEnvironment.setQualifiers("+notnight");
        night.findViewById(R.id.btnDayMode).performClick();
        // Back to day: both the mode in force and the stored choice return to light, and the
        // status bar colour becomes white.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(ThemeManager.Mode.LIGHT, ThemeManager.Companion.getMode(app(), true));
        assertEquals("dark icons on a light status bar", Color.WHITE, night.getWindow().getStatusBarColor());
    }

    @Test
    public void followSystemIsKeptForTheNextStart() throws Exception {
        start();
        logIn(newAccount());
        MyAccountActivity account = open(MyAccountActivity.class, new Intent(app(), MyAccountActivity.class));
        ThemeManager.setMode(account, ThemeManager.Mode.AUTO, true);
        // AUTO is stored and, after onCreate runs again, maps to following the system setting.
        assertEquals(ThemeManager.Mode.AUTO, ThemeManager.Companion.getMode(app(), true));
        ((App) app()).onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void aToggleIconButtonRedrawsAndTellsItsListener() {
        // The toggle state attribute is set to true, with labels for the active and inactive
        // states.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.ib_toggle_state, "true")
                .addAttribute(R.attr.ib_active_label, "On").addAttribute(R.attr.ib_inactive_label, "Off").build();
        IconButton button = new IconButton(app(), attrs);
        List<Boolean> states = new ArrayList<>();
        button.onChange(state -> { states.add(state); return Unit.INSTANCE; });
        button.performClick();
        assertEquals("On", ((TextView) button.findViewById(R.id.tvLabel)).getText().toString());
        button.setChecked(false);
        assertEquals("Off", ((TextView) button.findViewById(R.id.tvLabel)).getText().toString());
        // A click checks the button, shows On and tells the listener true. setChecked(false) shows
        // Off and tells the listener false, so the listener hears changes made from code as well
        // as taps.
        assertEquals(Arrays.asList(true, false), states);
    }
}
