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
import java.util.ArrayDeque;
import java.util.Deque;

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
        Deque<Intent> started = new ArrayDeque<>();
        for (int screen = 1; activity != null; screen++) {
            show(activity, new File(out, screen + "-" + activity.getClass().getSimpleName() + ".png"));
            activity = next(started);
        }
    }

    /**
     * Waits up to five seconds for the app to start other screens, and starts the oldest one not
     * yet shown: Robolectric hands started screens out newest first, a phone shows the last on top.
     */
    private static Activity next(Deque<Intent> started) throws Exception {
        for (int i = 0; i < 50 && started.isEmpty(); i++) {
            Host.settle(100);
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null) started.push(intent);
            }
        }
        Intent intent = started.poll();
        if (intent == null) return null;
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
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
