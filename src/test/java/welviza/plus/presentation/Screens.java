package welviza.plus.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import rs.dalmeria.com.android.java.framework.data.KeyValueStorage;
import stubs.host.Host;
import welviza.plus.core.Type;
import welviza.plus.core.account.User;
import welviza.plus.presentation.database.DB;

/** Steps of the screen tests: a fresh phone, the next screen the app starts, waiting, finding texts. */
public final class Screens {

    private Screens() {}

    /** Server up, Wi-Fi on, no state from an earlier test; logged in with the token when given. */
    public static void phone(String token) throws Exception {
        ReflectionHelpers.setStaticField(KeyValueStorage.class, "mSharedPreferences", null);
        ReflectionHelpers.setStaticField(KeyValueStorage.class, "mSharedPreferencesEditor", null);
        ReflectionHelpers.setStaticField(DB.class, "instance", null);
        Host.server();
        Host.network(true);
        // One phone for all tests: a user logged in again does not count as another device.
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("APPLICATION_PERSISTENT_UUID", "5c0e7e57-0000-4000-8000-000000000006").commit();
        if (token != null) User.Companion.logIn(app, token, token + "@example.com");
    }

    /** The intent of the next screen the app starts (waits up to 5 s). */
    public static Intent nextIntent() throws Exception {
        for (int i = 0; i < 50; i++) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) return intent;
            Host.settle(100);
        }
        fail("no screen was started");
        return null;
    }

    /** Builds the next screen the app starts, which must be of the given type. */
    public static <T extends Activity> T next(Class<T> type) throws Exception {
        Intent intent = nextIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits up to 10 s until the condition holds. */
    public static void until(String what, BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (condition.getAsBoolean()) return;
            Host.settle(100);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until the app has recorded the download of the item (its DownloadManager entry is in the database). */
    public static void recorded(Type type, int id) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        until("the download record", () -> {
            Object[] item = new Object[1];
            Thread read = new Thread(() -> item[0] = DB.Companion.getDatabase(app).downloadItemDAO().getByData(type, id));
            read.start();
            try { read.join(); } catch (InterruptedException e) { throw new IllegalStateException(e); }
            return item[0] != null;
        });
        Host.settle(300);
    }

    /** Waits until the screen shows the text and returns its view. */
    public static TextView waitText(Activity activity, String text) throws Exception {
        until(text, () -> find(activity.getWindow().getDecorView(), text) != null);
        return find(activity.getWindow().getDecorView(), text);
    }

    /** Clicks the item that shows the text (the view itself or the nearest clickable parent). */
    public static void click(Activity activity, String text) throws Exception {
        View view = waitText(activity, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        assertNotNull(view);
        view.performClick();
        Host.settle(100);
    }

    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
