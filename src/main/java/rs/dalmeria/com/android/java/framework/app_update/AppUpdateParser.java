/*
 * Decides from an AppUpdateModel which AppUpdateHandler callback to run. An update is reported
 * only when the model's version is strictly greater than the installed app's versionName; a null
 * model or an equal or lower version leads to onNothing. Exceptions from reading the package info
 * or parsing either version reach the caller, and in that case no callback runs.
 */
package rs.dalmeria.com.android.java.framework.app_update;

import android.content.Context;
import android.content.pm.PackageManager;

import rs.dalmeria.com.android.java.framework.debug.LogCat;

public abstract class AppUpdateParser {

    public static void parse(final Context context, final AppUpdateModel appUpdateModel,
                             final AppUpdateHandler appUpdateHandler)
            throws PackageManager.NameNotFoundException, SemanticVersion.SemanticVersionCannotBeParsed
    {

        // Example: model 1.3.0 against installed 1.2.9 compares GREATER, so the forced flag picks
        // the branch; model 1.2.9 or null calls onNothing.
        if (appUpdateModel != null && shouldUpdate(context, appUpdateModel.getVersion())) {
            if (appUpdateModel.isForced()) {
                LogCat.info("@VERSION", "Forced update triggered");
                // getVersion returns the value cached during shouldUpdate, so no second parse
                // happens.
                appUpdateHandler.onForcedUpdate(context, appUpdateModel.getMessage(), appUpdateModel.getVersion());
            } else {
                LogCat.info("@VERSION", "Optional update triggered");
                appUpdateHandler.onOptionalUpdate(context, appUpdateModel.getMessage(), appUpdateModel.getVersion());
            }
        } else {
            LogCat.verbose("@VERSION", "No update required");
            appUpdateHandler.onNothing(context);
        }
    }

    private static boolean shouldUpdate(final Context context, final SemanticVersion semanticVersion)
            throws PackageManager.NameNotFoundException, SemanticVersion.SemanticVersionCannotBeParsed
    {
        // Labels play no part, so 1.2.0-beta against an installed 1.2.0 is SAME and yields no
        // update.
        return semanticVersion.compareToCurrentAppVersion(context) == SemanticVersionComparisionResult.GREATER;
    }
}
