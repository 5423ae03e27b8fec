package rs.dalmeria.com.android.java.framework.i18n;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

import rs.dalmeria.com.android.java.framework.EnumKey;
import rs.dalmeria.com.android.java.framework.data.KeyValueStorage;

/**
  * Polyglot is a static i18n helper class that helps to deal with application locale configuration.
  * With this class you can:
  *
  * (1) Set default locale for the application.
  *     Default locale is used while no locale is stored.
  *     It is set to the system default locale by calling in application onCreate method:
  *         Polyglot.init(this);
  *
  * (2) Set locale on-fly:
  *         Polyglot.setLocale(context, newLocale);
  *     The stored locale is applied to the configuration with Polyglot.updateConfiguration(context).
  */
public class Polyglot {

    /**
     * Language code used when nothing is stored. It stays null until init or setDefaultLocale
     * runs.
     */
    private static String mDefaultLocale;

    public static void init(Context context) {
        // Only the language part is kept, so a system locale with a region yields just its
        // language code. On API 24 and up the first entry of the locale list is used.
        mDefaultLocale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? context.getResources().getConfiguration().getLocales().get(0).getLanguage() : context.getResources().getConfiguration().locale.getLanguage();
    }

    //---------------------------------------------------------------------------------------------

    public static void setLocale(Context context, String locale) {
        // Persisted before applying, because updateConfiguration reads the value back from
        // storage.
        KeyValueStorage.write(context, KEY.LOCALE, locale);
        updateConfiguration(context);
    }

    public static String getLocale(Context context) {
        return KeyValueStorage.readString(context, KEY.LOCALE, mDefaultLocale);
    }

    public static String updateConfiguration(Context context) {
        String lang = getLocale(context);
        // A null language, e.g. before init with nothing stored, leaves the configuration
        // untouched.
        if (lang != null)
            writeLocale(context, new Locale(lang));
        return lang;
    }

    public static void writeLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        // The default and configuration locale lists are set only on versions newer than N. Older
        // versions get setLocale alone.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
        }
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    //---------------------------------------------------------------------------------------------

    public static void setDefaultLocale(String defaultLocale) { mDefaultLocale = defaultLocale; }

    //---------------------------------------------------------------------------------------------

    enum KEY implements EnumKey {
        LOCALE,
        ;

        /**
         * The key string is the enum's canonical class name, not the constant's name.
         */
        @Override
        public String toString() { return this.getClass().getCanonicalName(); }

    }

}
