package welviza.plus.presentation.books;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.collection.ArraySet;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import rs.dalmeria.com.android.java.framework.data.KeyValueStorage;
import stubs.host.Host;
import welviza.plus.presentation.R;
import welviza.plus.presentation.database.DB;
import welviza.plus.presentation.splash.SplashActivity;

/** Test steps shared by the book tests: the app started as a user starts it, screen by screen. */
public final class BookScreens {

    private BookScreens() {}

    /** Server, Wi-Fi, and none of the static state of an earlier test. */
    public static void phone() throws Exception {
        forget();
        Host.server();
        Host.network(true);
    }

    /**
     * Drops the static state that outlives a test: stored values (read by the next test's App
     * before its test runs), the database, and AppCompat's list of live activities (a day/night
     * change in the next test's App would recreate this test's activities). For the end of each
     * test too.
     */
    public static void forget() {
        ReflectionHelpers.setStaticField(KeyValueStorage.class, "mSharedPreferences", null);
        ReflectionHelpers.setStaticField(KeyValueStorage.class, "mSharedPreferencesEditor", null);
        ReflectionHelpers.setStaticField(DB.class, "instance", null);
        ReflectionHelpers.<ArraySet<?>>getStaticField(AppCompatDelegate.class, "sActivityDelegates").clear();
    }

    /** The launcher splash (link null) or a deep link, then the screen of the given type it leads to. */
    public static <T extends Activity> T start(String link, Class<T> type) throws Exception {
        Robolectric.buildActivity(SplashActivity.class, link == null
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        return next(type);
    }

    /** Waits for the app to start a screen of this type (others started meanwhile are dropped) and shows it. */
    public static <T extends Activity> T next(Class<T> type) throws Exception {
        for (int i = 0; i < 100; i++) {
            Host.settle(100);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                T activity = Robolectric.buildActivity(type, intent).setup().get();
                Host.settle(1000);
                View pending = activity.findViewById(R.id.pendingContainer);
                until(() -> pending == null || !pending.isShown() || !pending.findViewById(R.id.progress).isShown());
                Host.settle(500);
                return activity;
            }
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    /** Lets the app work until the condition holds (30 seconds at most). */
    public static void until(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) Host.settle(100);
    }

    /** Clicks a view, then shows the screen of the given type it starts. */
    public static <T extends Activity> T click(View view, Class<T> type) throws Exception {
        view.performClick();
        return next(type);
    }

    /** The titles of the items in a list. */
    public static List<String> titles(Activity activity, int listId) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.txtTitle);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    /** The item of a list with this title. */
    public static View item(Activity activity, int listId, String title) {
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.txtTitle);
            if (text != null && text.getText().toString().equals(title)) return list.getChildAt(i);
        }
        throw new AssertionError("no item " + title + " in " + titles(activity, listId));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The dialog shown last and the texts on it. */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? Host.texts(dialog.getWindow().getDecorView()) : new ArrayList<>();
    }

    /** Clicks the view on the dialog shown last that shows this text. */
    public static void clickOnDialog(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }
}
