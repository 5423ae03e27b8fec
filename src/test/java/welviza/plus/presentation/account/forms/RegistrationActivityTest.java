/*
 * Tests the registration intro reached from the in-app login screen's register button. It is a
 * three-page ViewPager whose next button walks the pages and reads Register me on the last one; a
 * final press starts an intent for the portal's registration page. Back on a later page returns
 * one page, and the button label goes back to Next.
 */
package welviza.plus.presentation.account.forms;

import static org.junit.Assert.*;
import static welviza.plus.presentation.Phone.*;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.Host;
import welviza.plus.presentation.R;
import welviza.plus.presentation.account.login.AbstractLoginActivity;
import welviza.plus.presentation.account.login.LoginInAppActivity;

/** The registration intro: three steps, then the web portal's registration page. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

    @After
    public void tearDown() {
        reset();
    }

    @Test
    public void threeStepsThenPortalRegistrationInTheBrowser() throws Exception {
        start();
        inAppLogin(true);
        AbstractLoginActivity.Companion.start(app(), AbstractLoginActivity.Action.CLOSE);
        next(LoginInAppActivity.class).findViewById(R.id.btnRegister).performClick();
        RegistrationActivity intro = next(RegistrationActivity.class);
        ViewPager steps = intro.findViewById(R.id.viewPager);
        assertTrue(Host.texts(intro).toString().contains("\"Novine Plus\" brings newspapers"));

        // Two presses from the first page reach the third, index 2.
        intro.findViewById(R.id.btnNext).performClick();
        intro.findViewById(R.id.btnNext).performClick();
        assertEquals(2, steps.getCurrentItem());
        assertEquals(string(R.string.Register_me), text(intro, R.id.btnNext));
        // Back moves the pager one page back instead of closing the intro.
        intro.onBackPressed();
        assertEquals(1, steps.getCurrentItem());
        assertEquals(string(R.string.Next), text(intro, R.id.btnNext));

        // From index 1, one press reaches the last page and the second opens the portal page,
        // whose address carries the platform and theme as query parameters.
        intro.findViewById(R.id.btnNext).performClick();
        intro.findViewById(R.id.btnNext).performClick();
        assertEquals("https://www.portal-b.example/registracija/step3?app=android&theme=light", next().getDataString());
    }
}
