/*
 * Display and input helpers: screen size comes from the window manager's default display, and dp
 * and px convert by scaling the system density against the 160 dpi baseline. A sample-size helper
 * picks a power-of-two downscale for bitmap decoding.
 */
package rs.dalmeria.com.android.java.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public final class DisplayUtil {

    public static int getScreenWidth(Context context) {
        Point result = getScreenDimension(context);

        if (result != null) {
            return result.x;
        } else {
            return -1;
        }
    }

    public static int getScreenHeight(Context context) {
        Point result = getScreenDimension(context);

        if (result != null) {
            return result.y;
        } else {
            return -1;
        }
    }

    /**
     * Fills a fresh Point, so if the window service is absent the result stays 0 by 0 rather than
     * null.
     */
    private static Point getScreenDimension(Context context) {
        Point result = new Point();

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getSize(result);
        }

        return result;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // The decor view's window token identifies the activity window whose soft keyboard is
            // hidden; flags 0 asks for no special behaviour.
            inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public static float getDensity() {
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    /**
     * Dividing by 160 gives the dp-to-px scale, so at 480 dpi it is 3.
     */
    public static float getDensityMultiplier() {
        return getDensity() / 160f;
    }

    public static int pxToDp(int px) {
        // At a multiplier of 3, 10 px becomes round(3.33) = 3 dp.
        return Math.round(px / DisplayUtil.getDensityMultiplier());
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * DisplayUtil.getDensityMultiplier());
    }

    /**
     * options must already hold outWidth and outHeight. Example: a 4000 by 3000 image with a 1000
     * by 750 request gives halves of 2000 by 1500. At 1 both halves exceed the request, so the
     * size doubles to 2. At 2 the height 750 is not above 750, so 2 is returned.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
