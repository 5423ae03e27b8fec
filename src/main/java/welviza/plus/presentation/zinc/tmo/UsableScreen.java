package welviza.plus.presentation.zinc.tmo;

import android.app.Activity;
import android.view.View;

/**
 * Utility class that holds usable screen size,
 * measured from the content view of an activity.
 */
public abstract class UsableScreen {
    /**
     * Both stay -1 until the posted task has run.
     */
    private static int mWidth = -1;
    private static int mHeight = -1;

    /**
     * Measures the content view on the UI thread, after it has been laid out.
     */
    public static void updateFromActivity(Activity activity) {
        final View rootView = activity.findViewById(android.R.id.content);
        if (rootView != null) {
            // Deferred to the UI thread queue so that the content view has been measured. Reading
            // the size right after this call can still return the old values.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    mWidth = rootView.getMeasuredWidth();
                    mHeight = rootView.getMeasuredHeight();
                }
            });
        }
    }

    public static int getWidth() {
        return mWidth;
    }

    public static int getHeight() {
        return mHeight;
    }
}
