package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import welviza.plus.presentation.splash.SplashActivity;

/**
 * The start command (see README): the server stand-in, then the app as a phone starts it, from the
 * launcher intent or from the deep link in -Dstart.link. Each screen the app reaches is printed
 * (activity and texts) and drawn into -Dstart.out (target/screens).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.server();
        Host.network(true);
        String link = System.getProperty("start.link", "");
        Intent intent = link.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        File out = new File(System.getProperty("start.out", "target/screens"));
        Activity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        for (int screen = 1; activity != null; screen++) {
            show(activity, new File(out, screen + "-" + activity.getClass().getSimpleName() + ".png"));
            activity = next();
        }
    }

    /** Waits up to five seconds for the app to start another screen, and starts it. */
    private static Activity next() throws Exception {
        for (int i = 0; i < 50; i++) {
            Host.settle(100);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                return Robolectric.buildActivity(type, intent).setup().get();
            }
        }
        return null;
    }

    private static void show(Activity activity, File png) throws Exception {
        Host.settle(2000);
        Host.screenshot(activity, png);
        System.out.println("SCREEN " + activity.getClass().getSimpleName() + " (" + png + ")");
        for (String text : Host.texts(activity)) {
            System.out.println("    " + text.replace('\n', ' '));
        }
    }
}
