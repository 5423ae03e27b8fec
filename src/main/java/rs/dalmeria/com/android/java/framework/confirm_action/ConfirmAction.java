/*
 * Asks the user to repeat an action before it runs. The first call with a title shows a toast and
 * records a deadline. A repeat call with the same title before that deadline runs the listener.
 * Deadlines live in a static map keyed by the full title, so every instance shares them.
 */
package rs.dalmeria.com.android.java.framework.confirm_action;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;

public class ConfirmAction {
    private ConfirmAction mSingletonInstance;

    private static final HashMap<String, Long> mActions = new HashMap<>();

    /**
     * Returns a new object on each call; pending deadlines stay in the static map.
     */
    public static ConfirmAction getInstance() {
        return new ConfirmAction();
    }

    public static boolean execute(Context context, int titleResId, int secondsInterval, OnActionConfirmedListener listener) {
        return execute(context, context.getString(titleResId), secondsInterval, listener);
    }

    public static boolean execute(Context context, String title, int secondsInterval, OnActionConfirmedListener listener) {
        return getInstance().executePrivate(context, title, secondsInterval, listener);
    }

    protected boolean executePrivate(Context context, String title, int secondsInterval, OnActionConfirmedListener listener) {
        // A second call with the same title before the deadline confirms the action
        if (confirmedWithinInterval(title)) {
            listener.onActionConfirmed();
            return true;
        } else {
            // Text from "???" onward is cut from the toast but kept in the key, so "Exit???a" and
            // "Exit???b" show the same message yet are confirmed separately.
            showMessage(context, title.replaceAll("\\?\\?\\?.+$", ""));

            // Multiplying by 1000L keeps the arithmetic in long, so 2 seconds puts the deadline
            // 2000 ms ahead.
            mActions.put(title, System.currentTimeMillis() + secondsInterval * 1000L);

            return false;
        }
    }

    protected void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    private boolean confirmedWithinInterval(String title) {
        Long deadline = mActions.get(title);

        return deadline != null && deadline > System.currentTimeMillis();
    }
}
