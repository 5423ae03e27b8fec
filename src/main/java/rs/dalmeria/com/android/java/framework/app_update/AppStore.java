package rs.dalmeria.com.android.java.framework.app_update;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import rs.dalmeria.com.android.java.framework.debug.LogCat;

public class AppStore {

    /**
     * Opens this app's page in the Google Play Store app, or in the browser when the store app is
     * not installed.
     */
    public static void openGooglePlayStore(final Context context) {
        final String packageName = context.getPackageName();
        try {
            context.startActivity(storeIntent(context, "market://details?id=" + packageName));
        } catch (final ActivityNotFoundException e) {
            LogCat.warning("@UPDATE", "No store app, opening the store page in a browser");
            context.startActivity(storeIntent(context, "https://play.google.com/store/apps/details?id=" + packageName));
        }
    }

    private static Intent storeIntent(final Context context, final String uri) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Outside an activity a new task is needed; from an activity the store opens on top of it.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
