/*
 * Builds an Intent for one Activity class, fills it with extras through chained put calls, and
 * launches it with start(). Each extra is stored under key.toString(), and the static getters read
 * the same names back from the Intent that started the receiving activity. A put and its matching
 * getter must therefore use keys whose toString values are equal. The builder holds one Intent, so
 * calling start() again launches that same Intent with every extra added so far.
 */
package rs.dalmeria.com.android.java.framework.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;

import java.io.Serializable;

import rs.dalmeria.com.android.java.framework.EnumKey;

public class ActivityStarter {

    private final Intent mIntent;
    private final Context mContext;

    /**
     * The context given here is also the one used by start(), so it must be able to launch
     * activities.
     */
    public ActivityStarter(final Context context, final Class<? extends Activity> activity) {

        mContext = context;

        mIntent = new Intent(context, activity);

        // From Android O on the intent gets FLAG_ACTIVITY_NEW_TASK; on older releases it gets
        // FLAG_ACTIVITY_CLEAR_TOP instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    /**
     * Flags are OR-ed into those set by the constructor, so this call cannot remove NEW_TASK or
     * CLEAR_TOP.
     */
    public ActivityStarter addFlags(final int flags) {
        mIntent.addFlags(flags);
        return this;
    }

    public void start() {
        mContext.startActivity(mIntent);
    }

    /**
     * Each put overload writes under key.toString() and returns this, so calls can be chained
     * before start().
     */
    public ActivityStarter put(final EnumKey key, final Boolean condition) {
        mIntent.putExtra(key.toString(), condition);
        return this;
    }

    /**
     * Returns false when the extra is absent.
     */
    public static boolean getBoolean(final Activity activity, final EnumKey key) {
        return getBoolean(activity, key, false);
    }

    public static boolean getBoolean(final Activity activity, final EnumKey key, final boolean defaultValue) {
        return activity.getIntent().getBooleanExtra(key.toString(), defaultValue);
    }

    public ActivityStarter put(final EnumKey key, final Integer integer) {
        mIntent.putExtra(key.toString(), integer);
        return this;
    }

    public static int getInt(final Activity activity, final EnumKey key, final int defaultValue) {
        return activity.getIntent().getIntExtra(key.toString(), defaultValue);
    }

    public ActivityStarter put(final EnumKey key, final Float decimal) {
        mIntent.putExtra(key.toString(), decimal);
        return this;
    }

    public static float getFloat(final Activity activity, final EnumKey key, final float defaultValue) {
        return activity.getIntent().getFloatExtra(key.toString(), defaultValue);
    }

    public ActivityStarter put(final EnumKey key, final Double decimal) {
        mIntent.putExtra(key.toString(), decimal);
        return this;
    }

    public static double getDouble(final Activity activity, final EnumKey key, final double defaultValue) {
        return activity.getIntent().getDoubleExtra(key.toString(), defaultValue);
    }

    public ActivityStarter put(final EnumKey key, final String string) {
        mIntent.putExtra(key.toString(), string);
        return this;
    }

    /**
     * Returns defaultValue both when the extra is missing and when it was stored as null.
     */
    public static String getString(final Activity activity, final EnumKey key, final String defaultValue) {
        final String string = activity.getIntent().getStringExtra(key.toString());
        return string != null ? string : defaultValue;
    }

    public ActivityStarter put(final EnumKey key, final CharSequence charSequence) {
        mIntent.putExtra(key.toString(), charSequence);
        return this;
    }

    public static CharSequence getCharSequence(final Activity activity, final EnumKey key, final CharSequence defaultValue) {
        final CharSequence charSequence = activity.getIntent().getCharSequenceExtra(key.toString());
        return charSequence != null ? charSequence : defaultValue;
    }

    public ActivityStarter put(final EnumKey key, final Serializable serializable) {
        mIntent.putExtra(key.toString(), serializable);
        return this;
    }

    /**
     * Unlike the primitive getters, this has no default and yields null when the extra is absent.
     */
    public static Serializable getSerializable(final Activity activity, final EnumKey key) {
        return activity.getIntent().getSerializableExtra(key.toString());
    }

    public ActivityStarter put(final EnumKey key, final Parcelable parcelable) {
        mIntent.putExtra(key.toString(), parcelable);
        return this;
    }

    public static Parcelable getParcelable(final Activity activity, final EnumKey key) {
        return activity.getIntent().getParcelableExtra(key.toString());
    }
}
