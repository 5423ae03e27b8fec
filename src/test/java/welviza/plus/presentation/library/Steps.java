package welviza.plus.presentation.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.dalmeria.com.android.java.framework.data.KeyValueStorage;
import rs.dalmeria.com.android.java.framework.utils.UUID;
import stubs.host.Host;
import welviza.plus.api.Device;
import welviza.plus.api.account.AccountAPI;
import welviza.plus.core.account.User;
import welviza.plus.presentation.R;
import welviza.plus.presentation.database.DB;
import welviza.plus.presentation.books.details.BookDetailActivity;
import welviza.plus.presentation.newspapers.details.NewspaperDetailActivity;

/** Steps of a user that the library, offline, storage-limit and text screen tests share. */
public final class Steps {

    private Steps() {}

    /** Server and Wi-Fi up, no app state left from an earlier test; logged in when a token is given. */
    public static Application begin(String token) throws Exception {
        Host.server();
        Host.network(true);
        end();
        Application app = RuntimeEnvironment.getApplication();
        if (token != null) {
            User.Companion.logIn(app, token, "citalac@example.com");
            freeDeviceSlot();
        }
        return app;
    }

    /**
     * Each test is a new install with its own device id: removes the reader's other devices, as
     * the too-many-devices screen does, so that earlier tests do not use up the device limit.
     */
    private static void freeDeviceSlot() throws Exception {
        String me = UUID.appPersistent(RuntimeEnvironment.getApplication());
        HashMap<String, ArrayList<HashMap<String, String>>> none = new HashMap<>(Map.of("items", new ArrayList<>()));
        ArrayList<HashMap<String, String>> others = new ArrayList<>();
        for (Device device : AccountAPI.Companion.api().removeDevice(none).execute().body().getData().getItems()) {
            if (!device.getUuid().equals(me)) others.add(new HashMap<>(Map.of("uuid", device.getUuid())));
        }
        AccountAPI.Companion.api().removeDevice(new HashMap<>(Map.of("items", others))).execute();
    }

    /** Drops the app state that static fields keep beyond a test (preferences, database). */
    public static void end() {
        ReflectionHelpers.setStaticField(KeyValueStorage.class, "mSharedPreferences", null);
        ReflectionHelpers.setStaticField(KeyValueStorage.class, "mSharedPreferencesEditor", null);
        ReflectionHelpers.setStaticField(DB.class, "instance", null);
    }

    /** Waits for the app to start an activity, checks its class, builds it and lets it load. */
    public static <T extends Activity> T open(Class<T> type) throws Exception {
        Intent intent = started();
        assertNotNull("the app starts " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Host.settle(1000);
        return activity;
    }

    /** The next activity the app starts, waiting up to five seconds; null if none. */
    public static Intent started() throws Exception {
        for (int i = 0; i < 50; i++) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) return intent;
            Host.settle(100);
        }
        return null;
    }

    /**
     * Downloads the free edition 401 and the free book 2 as a user does: details screen,
     * "Download and read", the system's download, until "Read" is offered. Returns the book's
     * details screen.
     */
    public static Activity downloadFreeItems(Application app) throws Exception {
        NewspaperDetailActivity.Companion.start(app, 401);
        download(open(NewspaperDetailActivity.class));
        BookDetailActivity.Companion.start(app, 2);
        return download(open(BookDetailActivity.class));
    }

    public static Activity download(Activity details) throws Exception {
        click(details.getWindow().getDecorView(), details.getString(R.string.Download_and_read));
        return downloaded(details);
    }

    /** Does the system's part of the download started on this details screen, until "Read" is offered. */
    public static Activity downloaded(Activity details) throws Exception {
        View screen = details.getWindow().getDecorView();
        assertEquals(List.of(200), Host.completeDownloads());
        for (int i = 0; i < 50 && find(screen, details.getString(R.string.Read)) == null; i++) Host.settle(100);
        assertNotNull("the download is offered for reading", find(screen, details.getString(R.string.Read)));
        return details;
    }

    /** Clicks the view that shows this text (or the clickable view around it). */
    public static void click(View root, String text) throws Exception {
        View view = find(root, text);
        assertNotNull("a view shows " + text, view);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        Host.settle(300);
    }

    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The texts shown under this view, in view order. */
    public static List<String> texts(View root) {
        return Host.texts(root);
    }

    /** The window of the dialog shown last, checked to be showing. */
    public static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", dialog);
        assertEquals("the dialog is showing", true, dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /** The titles of the items in this list, laid out on a phone's screen. */
    public static List<String> titles(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView title = holder == null ? null : holder.itemView.findViewById(R.id.txtTitle);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    public static List<String> titles(Activity activity) {
        return titles((RecyclerView) activity.findViewById(R.id.recyclerView));
    }

    /** Taps the item at this position of a list. */
    public static void tap(RecyclerView list, int position) throws Exception {
        titles(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Host.settle(300);
    }

    public static void tap(Activity activity, int position) throws Exception {
        tap((RecyclerView) activity.findViewById(R.id.recyclerView), position);
    }
}
