package welviza.plus.presentation.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.Host;
import welviza.plus.presentation.promo.lists.PromoNewspapersActivity;

/** Start as a phone starts the app: launcher splash, version check, then the logged-out home. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherShowsSplashThenPromoHomeWhenLoggedOut() throws Exception {
        Host.server();
        Host.network(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        assertNotNull(splash.findViewById(android.R.id.content));

        Intent next = null;
        for (int i = 0; i < 40 && next == null; i++) {
            Host.settle(100);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the splash starts the home screen", next);
        assertEquals(PromoNewspapersActivity.class.getName(), next.getComponent().getClassName());
    }
}
