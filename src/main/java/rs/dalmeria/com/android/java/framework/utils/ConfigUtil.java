/*
 * Reads configuration values from app resources: each getter fetches the resource's text with
 * Context.getString and parses it into the requested type, so callers need a Context and a
 * resource id.
 */
package rs.dalmeria.com.android.java.framework.utils;

import android.content.Context;

import androidx.annotation.BoolRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

public abstract class ConfigUtil {
    public static boolean getBool(@BoolRes final int key, @NonNull Context context) {
        // parseBoolean yields true only for the text "true" in any letter case; any other text
        // gives false rather than an error.
        return Boolean.parseBoolean(context.getString(key));
    }

    public static int getInt(@IntegerRes final int key, @NonNull Context context) {
        // Text that is not a whole number throws NumberFormatException, as do the other numeric
        // parsers here.
        return Integer.parseInt(context.getString(key));
    }

    public static long getLong(@IntegerRes final int key, @NonNull Context context) {
        return Long.parseLong(context.getString(key));
    }

    public static float getFloat(@IntegerRes final int key, @NonNull Context context) {
        return Float.parseFloat(context.getString(key));
    }

    public static double getDouble(@IntegerRes final int key, @NonNull Context context) {
        return Double.parseDouble(context.getString(key));
    }

    public static String getString(@StringRes final int key, @NonNull Context context) {
        return context.getString(key);
    }
}
