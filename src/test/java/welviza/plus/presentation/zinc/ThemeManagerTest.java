package welviza.plus.presentation.zinc;

import static org.junit.Assert.*;
import static welviza.plus.presentation.Phone.*;

import android.content.Intent;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import welviza.plus.App;
import welviza.plus.presentation.R;
import welviza.plus.presentation.account.MyAccountActivity;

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
        assertTrue(account.findViewById(R.id.btnDayMode).isSelected());

        RuntimeEnvironment.setQualifiers("+night"); // the configuration AppCompat gives the screens it recreates
        account.findViewById(R.id.btnNightMode).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(ThemeManager.Mode.DARK, ThemeManager.Companion.getMode(app(), true));
        MyAccountActivity night = next(MyAccountActivity.class);
        assertTrue(night.findViewById(R.id.btnNightMode).isSelected());

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO); // the process ends; the next start:
        ((App) app()).onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        RuntimeEnvironment.setQualifiers("+notnight");
        night.findViewById(R.id.btnDayMode).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(ThemeManager.Mode.LIGHT, ThemeManager.Companion.getMode(app(), true));
    }
}
