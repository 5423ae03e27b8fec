/*
 * Stores and reads typed values in the app's private shared preferences file, which is named after
 * the package. Keys come from EnumKey.toString(). One SharedPreferences object and one Editor are
 * cached in static fields on first use and reused by every call. Every method synchronizes on the
 * class, and each write commits at once.
 */
package rs.dalmeria.com.android.java.framework.data;

import android.content.Context;
import android.content.SharedPreferences;

import rs.dalmeria.com.android.java.framework.EnumKey;

public abstract class KeyValueStorage {
    private static SharedPreferences mSharedPreferences = null;
    private static SharedPreferences.Editor mSharedPreferencesEditor = null;

    private synchronized static SharedPreferences readPreferences(Context context) {
        // Only the first Context passed matters; later calls reuse the cached object whatever
        // context they pass.
        if (mSharedPreferences == null)
            mSharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);

        return mSharedPreferences;
    }

    private synchronized static SharedPreferences.Editor getEditor(Context context) {
        if (mSharedPreferencesEditor == null)
            mSharedPreferencesEditor = readPreferences(context).edit();

        return mSharedPreferencesEditor;
    }

    public synchronized static void remove(Context context, EnumKey... keys) {
        for (EnumKey key : keys) {
            // Every key is queued on the shared Editor, and the single commit below writes them
            // all. An empty keys array still commits.
            getEditor(context).putString(key.toString(), null);
            getEditor(context).remove(key.toString());
        }

        getEditor(context).commit();
    }

    public synchronized static boolean contains(Context context, EnumKey key) {
        return readPreferences(context).contains(key.toString());
    }

    /**
     * The boxed value is unboxed for the Editor, so passing null throws NullPointerException; the
     * Integer, Long and Float writes behave the same way.
     */
    public synchronized static void write(Context context, EnumKey key, Boolean value) {
        getEditor(context).putBoolean(key.toString(), value).commit();
    }

    public synchronized static void write(Context context, EnumKey key, Integer value) {
        getEditor(context).putInt(key.toString(), value).commit();
    }

    public synchronized static void write(Context context, EnumKey key, Long value) {
        getEditor(context).putLong(key.toString(), value).commit();
    }

    public synchronized static void write(Context context, EnumKey key, Float value) {
        getEditor(context).putFloat(key.toString(), value).commit();
    }

    public synchronized static void write(Context context, EnumKey key, String value) {
        getEditor(context).putString(key.toString(), value).commit();
    }

    /**
     * The default is returned when the key is absent. It is unboxed, so it must not be null. A key
     * stored with a different type makes SharedPreferences throw ClassCastException; the other
     * typed reads follow the same rules.
     */
    public synchronized static Boolean readBoolean(Context context, EnumKey key, Boolean defaultValue) {
        return readPreferences(context).getBoolean(key.toString(), defaultValue);
    }

    public synchronized static Integer readInt(Context context, EnumKey key, Integer defaultValue) {
        return readPreferences(context).getInt(key.toString(), defaultValue);
    }

    public synchronized static Long readLong(Context context, EnumKey key, Long defaultValue) {
        return readPreferences(context).getLong(key.toString(), defaultValue);
    }

    public synchronized static Float readFloat(Context context, EnumKey key, Float defaultValue) {
        return readPreferences(context).getFloat(key.toString(), defaultValue);
    }


    public synchronized static String readString(Context context, EnumKey key, String defaultValue) {
        return readPreferences(context).getString(key.toString(), defaultValue);
    }
}
