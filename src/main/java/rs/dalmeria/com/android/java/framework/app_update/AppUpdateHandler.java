/*
 * Callbacks through which AppUpdateParser reports a forced update, an optional update, or that no
 * update applies.
 */
package rs.dalmeria.com.android.java.framework.app_update;

import android.content.Context;

public interface AppUpdateHandler {

    void onForcedUpdate(Context context, String message, SemanticVersion version);

    void onOptionalUpdate(Context context, String message, SemanticVersion version);

    void onNothing(Context context);
}
