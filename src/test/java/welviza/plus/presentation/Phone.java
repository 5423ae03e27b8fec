package welviza.plus.presentation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collection;

import rs.dalmeria.com.android.java.framework.data.KeyValueStorage;
import stubs.host.Host;
import stubs.server.StandInServer;
import welviza.plus.api.account.AccountAPI;
import welviza.plus.core.AppConfig;
import welviza.plus.core.account.User;

/** What the start and account tests share: a clean start, accounts, the next screen, dialogs, messages. */
public final class Phone {

    public static final String PASSWORD = "lozinka123";
    private static final String WEB_LOGIN = AppConfig.Companion.getEnvironment().getWebLoginURL();

    /** Storage of earlier tests dropped, the stand-in up, Wi-Fi on. */
    public static StandInServer start() throws Exception {
        reset();
        Host.network(true);
        return Host.server();
    }

    /** Undoes the static state a test leaves (storage cache, config, screens AppCompat knows, night mode). */
    public static void reset() {
        ReflectionHelpers.setStaticField(KeyValueStorage.class, "mSharedPreferences", null);
        ReflectionHelpers.setStaticField(KeyValueStorage.class, "mSharedPreferencesEditor", null);
        inAppLogin(false);
        ((Collection<?>) ReflectionHelpers.getStaticField(AppCompatDelegate.class, "sActivityDelegates")).clear();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    /** The config without a web login page (in-app login), or the active one. */
    public static void inAppLogin(boolean inApp) {
        ReflectionHelpers.setField(AppConfig.Companion.getEnvironment(), "webLoginURL", inApp ? null : WEB_LOGIN);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new account signed up on the server: {e-mail, token}. */
    public static String[] newAccount() throws Exception {
        String email = "i5-" + System.nanoTime() + "@example.com";
        return new String[] {email, AccountAPI.Companion.api().register(email, PASSWORD).execute().body().getData().getToken()};
    }

    public static void logIn(String[] account) {
        User.Companion.logIn(app(), account[1], account[0]);
    }

    /** The screen the app started last, waiting up to five seconds for one. */
    public static Intent next() throws Exception {
        for (int i = 0; i < 50; i++) {
            Intent intent = shadowOf(app()).getNextStartedActivity();
            if (intent != null) return intent;
            Host.settle(100);
        }
        throw new AssertionError("no screen started");
    }

    public static <T extends Activity> T next(Class<T> type) throws Exception {
        return open(type, next());
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        return start(type, intent).get();
    }

    /** Builds the screen the intent names (of this type) and lets it load. */
    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) throws Exception {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        Host.settle(500);
        return controller;
    }

    /** The newest dialog shown, other than before, waiting up to five seconds for it. */
    public static Dialog dialog(Dialog before) throws Exception {
        for (int i = 0; i < 50; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != before && dialog.isShowing()) return dialog;
            Host.settle(100);
        }
        throw new AssertionError("no dialog shown");
    }

    public static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString();
    }

    public static void press(Dialog dialog, int label) throws Exception {
        ViewGroup buttons = dialog.findViewById(R.id.dialogButtons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((TextView) buttons.getChildAt(i)).getText().toString().equals(app().getString(label))) {
                buttons.getChildAt(i).performClick();
                Host.settle(300);
                return;
            }
        }
        throw new AssertionError("no button " + app().getString(label));
    }

    /** The last message the app flashed. */
    public static String toast() {
        assertNotNull("no message shown", ShadowToast.getLatestToast());
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtToast)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String string(int id) {
        return app().getString(id);
    }
}
