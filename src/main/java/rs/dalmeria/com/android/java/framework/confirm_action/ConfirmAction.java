package rs.dalmeria.com.android.java.framework.confirm_action;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;

/**
 * The deadlines live in the static mActions map, so every instance that getInstance creates shares
 * them. A pending title stays pending across calls.
 */
public class ConfirmAction {
    private ConfirmAction mSingletonInstance;

    private static final HashMap<String, Long> mActions = new HashMap<>();

    public static ConfirmAction getInstance() {
        return new ConfirmAction();
    }

    public static boolean execute(Context context, int mTitleResId, int mSecondsInterval, OnActionConfirmedListener mListener) {
        return execute(context, context.getString(mTitleResId), mSecondsInterval, mListener);
    }

    public static boolean execute(Context context, String mTitle, int mSecondsInterval, OnActionConfirmedListener mListener) {
        return getInstance().executePrivate(context, mTitle, mSecondsInterval, mListener);
    }

    protected boolean executePrivate(Context context, String mTitle, int mSecondsInterval, OnActionConfirmedListener mListener) {
        // A second call with the same title before the deadline confirms the action
        if (confirmedWithinInterval(mTitle)) {
            // The entry is kept after confirming, so further calls with this title keep confirming
            // until the stored deadline passes.
            mListener.onActionConfirmed();
            return true;
        } else {
            // Anything from "???" to the end is left out of the toast but stays in the key. Titles
            // that differ only there are tracked separately.
            showMessage(context, mTitle.replaceAll("\\?\\?\\?.+$", ""));

            mActions.put(mTitle, System.currentTimeMillis() + mSecondsInterval * 1000L);

            return false;
        }
    }

    protected void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    private boolean confirmedWithinInterval(String mTitle) {
        Long mTime = mActions.get(mTitle);

        return mTime != null && mTime > System.currentTimeMillis();
    }
}
